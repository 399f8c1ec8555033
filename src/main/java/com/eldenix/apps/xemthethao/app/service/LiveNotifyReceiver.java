/*
 * Ignores the incoming intent's content and has Utils start the live-notification service for any
 * broadcast it gets.
 */
package com.eldenix.apps.xemthethao.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldenix.apps.xemthethao.utils.Utils;

public class LiveNotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.startLiveNotifyService();
    }
}
