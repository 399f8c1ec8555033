/*
 * Callback contract through which a finished request delivers its response text.
 */
package com.eldenix.apps.xemthethao.utils.interfaces;

public interface IRequestSenderComplete {
    void onRequestComplete(String response);
}
