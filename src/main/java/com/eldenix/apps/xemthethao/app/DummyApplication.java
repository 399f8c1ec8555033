/*
 * Keeps the application context in a static field for code that has no Context of its own, starts
 * the live notify poller, and turns each game the poller broadcasts into a notification that opens
 * that game's live video. The context must be stored before the poller starts, because
 * Utils.startLiveNotifyService reads it through getAppContext.
 */
package com.eldenix.apps.xemthethao.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.eldenix.apps.xemthethao.app.activity.LiveVideoActivity;
import com.eldenix.apps.xemthethao.app.model.GameInfo;
import com.eldenix.apps.xemthethao.utils.Constants;
import com.eldenix.apps.xemthethao.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps the application context for the adapters, starts the live notify poller and posts a
 * notification for each game it broadcasts.
 */
public class DummyApplication extends Application {

    private static final String LIVE_CHANNEL = "live";

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Listens only on the in-process LocalBroadcastManager, and each intent must carry a
        // GameInfo parcel under Constants.NOTIFY_KEY.
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showLiveNotification((GameInfo) intent.getParcelableExtra(Constants.NOTIFY_KEY));
            }
        }, new IntentFilter(Constants.BROADCAST_ACTION));
        Utils.startLiveNotifyService();
    }

    /**
     * Shows the match name and its kick-off; tapping it opens the game's live video.
     */
    private void showLiveNotification(GameInfo game) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists adds no second channel, so repeating this for
        // every game leaves one "live" channel.
        manager.createNotificationChannel(new NotificationChannel(LIVE_CHANNEL, getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT));

        Intent intent = new Intent(this, LiveVideoActivity.class);
        intent.putExtra(Constants.EXTRA_MESSAGE, game.getId().intValue());
        // The game id is the request code, so each game keeps one PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras when that game is notified again.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, game.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The feed time is whole seconds written as digits, so "3600" becomes 3 600 000 ms, which
        // is 01:00 in UTC. The device's default zone is used here, and non-numeric text makes
        // Long.parseLong throw.
        String kickOff = new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(game.getTime()) * 1000));
        Notification notification = new Notification.Builder(this, LIVE_CHANNEL)
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(Utils.getMatchName(game))
                .setContentText(kickOff)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // This uses the same id as the request code, so a second broadcast for one game replaces
        // its notification instead of adding another.
        manager.notify(game.getId(), notification);
    }
}
