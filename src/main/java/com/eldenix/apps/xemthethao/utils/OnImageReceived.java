/*
 * Single-method callback that hands a Bitmap to done.
 */
package com.eldenix.apps.xemthethao.utils;

import android.graphics.Bitmap;

public interface OnImageReceived {
    public void done(Bitmap bitmap);
}
