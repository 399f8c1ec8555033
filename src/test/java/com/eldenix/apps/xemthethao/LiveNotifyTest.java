/*
 * Checks the live-game notifier against a feed run by FeedStandIn. A call to setNotification
 * should post one notification, for the nearest game that has not started and has not been shown
 * yet. Tapping it opens LiveVideoActivity with that game's id, and a second call adds nothing. A
 * boot broadcast should start LiveNotifyService again. After each step the main looper is idled,
 * so that posted work runs before the notification manager is read.
 */
package com.eldenix.apps.xemthethao;

import static com.eldenix.apps.xemthethao.FeedStandIn.game;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.eldenix.apps.xemthethao.app.activity.LiveVideoActivity;
import com.eldenix.apps.xemthethao.app.service.LiveNotifyService;
import com.eldenix.apps.xemthethao.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LiveNotifyTest {

    @Test
    public void pollNotifiesTheNearestGameNotStartedNorShown() throws Exception {
        // The fourth argument of game is minutes to kick-off. Game 1 began five minutes ago, game
        // 3 starts in ten and game 2 in three hours. So game 3 is the one expected, even though it
        // comes last in the list.
        FeedStandIn feed = FeedStandIn.withRows(Arrays.asList(game(1, "Home1", "Away1", -5, true),
                game(2, "Home2", "Away2", 180, true), game(3, "Home3", "Away3", 10, true)), Collections.emptyList());
        // The finally block stops the feed even when an assertion fails, so a failed test does not
        // leave it running.
        try {
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            LiveNotifyService service = Robolectric.setupService(LiveNotifyService.class);
            service.setNotification();
            shadowOf(Looper.getMainLooper()).idle();
            // One notification in the manager means the poll chose a single game out of the three.
            assertEquals(1, shadowOf(manager).size());
            Notification notification = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("Home3 - Away3", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(LiveVideoActivity.class.getName(), open.getComponent().getClassName());
            // The game id travels as Constants.EXTRA_MESSAGE; with 0 as the default, a missing
            // extra fails this assertion instead of passing.
            assertEquals(3, open.getIntExtra(Constants.EXTRA_MESSAGE, 0));

            // game 3 is shown already, and game 2 is three hours away: nothing new now
            service.setNotification();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, shadowOf(manager).size());
        } finally {
            feed.stop();
        }
    }

    @Test
    public void bootStartsThePoller() {
        Application application = RuntimeEnvironment.getApplication();
        // LiveNotifyService.isRunning is static, so it is reset here; otherwise a value left by
        // another test could take the place of a fresh process.
        LiveNotifyService.isRunning = false; // a new process after boot
        // Clearing first means the next started service can only have come from the boot broadcast
        // below.
        shadowOf(application).clearStartedServices();
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LiveNotifyService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());
    }
}
