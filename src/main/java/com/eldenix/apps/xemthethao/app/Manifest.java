/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.eldenix.apps.xemthethao.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.eldenix.apps.xemthethao.app.permission.C2D_MESSAGE";
    }
}
