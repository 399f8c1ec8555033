/*
 * Polls the live-games API from a Timer and broadcasts the nearest upcoming game not yet notified,
 * NOTIFY_BEFORE_TIME before it starts. onHandleIntent starts the polling, and each poll runs
 * setNotification. It parses the response into GameInfo objects and picks the game. It then either
 * calls showNotification at once or schedules that call on the shared timer field.
 * showNotification records the id in shownNotify, which later polls check, and sends the game
 * through LocalBroadcastManager under BROADCAST_ACTION with the NOTIFY_KEY extra. Each new pick
 * cancels and replaces the timer, so at most one delayed notification is pending at a time.
 */
package com.eldenix.apps.xemthethao.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.eldenix.apps.xemthethao.app.model.GameInfo;
import com.eldenix.apps.xemthethao.utils.Constants;
import com.eldenix.apps.xemthethao.utils.NetworkUtils;
import com.eldenix.apps.xemthethao.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveNotifyService extends IntentService {

    public static boolean isRunning = false;
    /**
     * Ids of games already broadcast. It is synchronized because polls read it on the scheduler's
     * Timer thread, while delayed notifications add to it from the other timer's thread.
     */
    List<Integer> shownNotify = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Holds the pending delayed notification; it is cancelled and replaced on every pick, so a
     * newer choice drops any earlier schedule.
     */
    Timer timer = new Timer();

    public LiveNotifyService() {
        super("");
    }

    public LiveNotifyService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // >>> Begin schedule
        Timer scheduler = new Timer();

        // Zero initial delay, so the first poll runs at once, then every
        // LIVE_NOTIFY_REFRESH_TIMEOUT (10000 ms). A Timer made with new Timer() uses a non-daemon
        // thread, so polling goes on after onHandleIntent returns.
        scheduler.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // An uncaught exception in a TimerTask ends the Timer thread and all later polls.
                // For that reason failures, such as a non-numeric time, are only logged.
                try {
                    Log.d("LiveNotifyService", "---- Live Notify Service Debug ----");
                    setNotification();
                } catch (Exception e) {
                    Log.d("LiveNotifyService", "---- Task failed ----");
                }

            }
        }, 0, Constants.LIVE_NOTIFY_REFRESH_TIMEOUT);
        // ^^^ End schedule
    }

    public void setNotification() {
        Log.d("LiveNotifyService", "Send request...");
        // 1. Get response
        String response = NetworkUtils.getResponseFromGetRequest(Constants.API_LIVE);
        Log.d("LiveNotifyService", "Get response: " + (response == null ? "null"
                : response.length() + " : " + response.substring(0, Math.min(50, response.length()))));
        // 2. Get games
        List<GameInfo> games = Utils.parseGamesFromJSON(response);

        // If no info, exit
        if (games == null || response == null || response.equals("null") || response.equals("\"null\"")) {
            // Do nothing
        } else {
            // 3. Choose closest game by time
            Log.d("LiveNotifyService", "Games: " + games.size());

            GameInfo gameToNotify = null;
            long amount = 0;
            // Long.MAX_VALUE is the sentinel for no eligible game; it is checked below to decide
            // whether anything was found.
            long nearestAmount = Long.MAX_VALUE;
            long currentTime = new Date().getTime(); // timestamp of now

            // amount is the start time in ms minus now. For example, time "2000" with now at
            // 1000000 ms gives 2000000 − 1000000 = 1000000 ms to kick-off.
            for (GameInfo game : games) {
                // Get game time
                amount = Long.parseLong(game.getTime()) * 1000 - currentTime;
                // Keeps the smallest positive gap among games whose id is not in shownNotify. A
                // game with amount ≤ 0 has already started and is never chosen.
                if (amount < nearestAmount                  // Get closest game
                        && amount > 0                       // Game has not started
                        && shownNotify.indexOf(game.getId()) == -1) { // Game has not been notified
                    nearestAmount = amount;
                    gameToNotify = game;
                }
            }

            // 4. Choose schedule to notify
            if (nearestAmount == Long.MAX_VALUE) {
                Log.d("LiveNotifyService", "No new game found, exit.");
            } else {
                Log.d("LiveNotifyService", "New game found, choose way to show notify");

                // Until the notification fires, each poll picks the same game again, cancels this
                // timer and schedules a fresh one with the recomputed delay.
                if (timer != null) timer.cancel();
                timer = new Timer();

                // #1 : Already notified ?
                if (shownNotify.indexOf(gameToNotify.getId()) > -1) {
                    Log.d("LiveNotifyService", gameToNotify.getId() + " is already shown, exit.");
                } else {
                    // #2 : Choose appropriate schedule : immediate or delayed
                    Log.d("LiveNotifyService", "Choose schedule to show " + gameToNotify.getId());
                    // With nearestAmount 1000000 ms, delay is 1000000 − 900000 = 100000 ms. A game
                    // less than 15 minutes away gives a negative delay.
                    long delay = nearestAmount - Constants.NOTIFY_BEFORE_TIME; // 15min before

                    Log.d("LiveNotifyService", "nearestAmount = " + nearestAmount / 1000 + "s | delay = " + delay / 1000 + "s");

                    // Only a negative delay shows at once; a delay of exactly 0 still goes through
                    // the timer.
                    if (delay < 0) {
                        Log.d("LiveNotifyService", "Show immediately");
                        showNotification(gameToNotify);
                    } else {
                        // The task cancels its own timer after the first run, so this period never
                        // gets a second run.
                        long period = 5000; // Never be repeated
                        final GameInfo finalGameToNotify = gameToNotify;
                        // The anonymous task needs final copies; it also cancels this exact timer
                        // even if the field is later replaced.
                        final Timer finalTimer = timer;
                        Log.d("LiveNotifyService", "Schedule to show in " + delay / 1000 + "s");
                        timer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                Log.d("LiveNotifyService", "Show Notify");
                                showNotification(finalGameToNotify);
                                finalTimer.cancel();
                            }
                        }, delay, period);
                    }
                }
            }
        }
    }

    private void showNotification(GameInfo game) {
        if (game == null) {
            Log.d("LiveNotifyService", "Something wrong with parsed data");
        } else {
            // Recorded before the broadcast so the next poll excludes this game.
            shownNotify.add(game.getId());

            Intent localIntent = new Intent(Constants.BROADCAST_ACTION);
            localIntent.putExtra(Constants.NOTIFY_KEY, game);

            // A local broadcast goes only to receivers registered in this app's process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            Log.d("LiveNotifyService", "I sent it!");
        }
    }
}
