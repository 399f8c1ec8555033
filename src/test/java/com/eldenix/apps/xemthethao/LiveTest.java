/*
 * Drives the live tab and the live player against one feed shared by the whole class. The list
 * test clicks a game that is on air and follows the intent into LiveVideoActivity, which should
 * set channel ch2's HLS address on its VideoView and fetch the embed page once. The error test
 * opens the player for ids it cannot play, and through a proxy port that refuses connections, and
 * expects it to finish with the matching toast. The logo test follows one image from the feed,
 * into the fetcher's memory, and on to a second activity that still needs no new request.
 */
package com.eldenix.apps.xemthethao;

import static com.eldenix.apps.xemthethao.FeedStandIn.LOGOS;
import static com.eldenix.apps.xemthethao.FeedStandIn.game;
import static com.eldenix.apps.xemthethao.FeedStandIn.tabList;
import static com.eldenix.apps.xemthethao.FeedStandIn.text;
import static com.eldenix.apps.xemthethao.FeedStandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.eldenix.apps.xemthethao.app.R;
import com.eldenix.apps.xemthethao.app.activity.LiveVideoActivity;
import com.eldenix.apps.xemthethao.app.activity.MainActivity;
import com.eldenix.apps.xemthethao.utils.Constants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /**
     * Created once in startFeed and stopped in stopFeed, so every test in the class talks to the
     * same feed and data.
     */
    private static FeedStandIn feed;

    @BeforeClass
    public static void startFeed() throws IOException {
        // Games 1 and 2 kicked off 30 and 5 minutes ago, and game 3 starts in an hour. All three
        // fall in the live list's window, but only the two started ones are on air.
        feed = FeedStandIn.withRows(Arrays.asList(game(1, "Home1", "Away1", -30, true),
                game(2, "Home2", "Away2", -5, true), game(3, "Home3", "Away3", 60, true)), Collections.emptyList());
    }

    @AfterClass
    public static void stopFeed() {
        feed.stop();
    }

    @Test
    public void listsLiveGamesAndPlaysOneOnAir() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = tabList(activity);
        // The adapter fills in from a background load, so the test polls until all three games are
        // there rather than reading the list at once.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("League 1", text(row, R.id.leagueName));
        // Only the HH:MM shape is checked, because the shown time depends on when the test runs.
        assertTrue(text(row, R.id.matchTime).matches("\\d\\d:\\d\\d"));
        assertEquals("Home1 - Away1", text(row, R.id.gameName));

        // Position 1 is game 2, which started five minutes ago, so its link should be playable and
        // its id 2 should reach the intent.
        list.performItemClick(row, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra(Constants.EXTRA_MESSAGE, 0));

        // The player is built from the captured intent, as the system would do when starting it.
        VideoView video = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup().get().findViewById(R.id.myVideoView);
        waitUntil(() -> shadowOf(video).getVideoURIString() != null);
        // This address is the loadPlayer.androidUrl that the feed's talktv embed page gives for
        // channel ch2.
        assertEquals("http://stream.talktv.vn/hls/ch2/index.m3u8", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // Exactly one request for the embed page: the player reads the channel page once and no
        // more.
        waitUntil(() -> feed.requestsFor("talktv.vn/streaming/play/embed/ch2") == 1);
    }

    @Test
    public void liveErrorsEndInTheirToast() throws IOException {
        // Game 3 is an hour away and so not on air; id 0 matches no game. Both end with
        // live_not_available.
        assertClosesWith(3, R.string.live_not_available);
        assertClosesWith(0, R.string.live_not_available);
        // A server socket on port 0 takes a free port; once it is closed, nothing listens there,
        // so pointing the proxy at it makes the next request fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            FeedStandIn.proxy(closed.getLocalPort());
        }
        assertClosesWith(1, R.string.connection_error);
        // Points the proxy back at the feed, because test order is not fixed and later tests in
        // the class still need it.
        FeedStandIn.proxy(feed.port);
    }

    @Test
    public void logoComesFromTheFeedThenMemoryThenDisk() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = tabList(controller.get());
        // getChildCount counts rows that were laid out, and the logo arrives later than the row,
        // so both conditions are polled together.
        waitUntil(() -> list.getChildCount() == 3
                && ((ImageView) list.getChildAt(0).findViewById(R.id.liveImg)).getDrawable() != null);
        // The image view shows a TransitionDrawable; layer 1 holds the fetched bitmap.
        TransitionDrawable shown = (TransitionDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.liveImg)).getDrawable();
        Bitmap logo = ((BitmapDrawable) shown.getDrawable(1)).getBitmap();
        // The feed paints its image one colour, taken from the file name's hashCode masked to 24
        // bits. An opaque pixel adds alpha 0xFF, so the expected value is that colour ORed with
        // 0xFF000000.
        assertEquals(0xFF000000 | ("Home1.png".hashCode() & 0xFFFFFF), logo.getPixel(0, 0));

        // The list does not load this logo itself; the later count of one shows it is fetched from
        // the feed just once.
        String away = LOGOS + "Away1.png";
        loadAndWait(controller.get(), away);
        waitUntil(() -> feed.requestsFor(away) == 1);
        ImageView again = new ImageView(controller.get());
        // No wait follows this call, so a drawable that is present at once can only have come from
        // memory, not from a new fetch.
        controller.get().getImageFetcher().loadImage(away, again);
        assertNotNull(again.getDrawable());

        // Destroying the first activity and loading in a brand-new one still leaves one request,
        // so the second load was served without the network.
        controller.pause().stop().destroy();
        loadAndWait(Robolectric.setupActivity(MainActivity.class), away);
        assertEquals(1, feed.requestsFor(away));
    }

    private static void loadAndWait(MainActivity activity, String url) {
        ImageView view = new ImageView(activity);
        activity.getImageFetcher().loadImage(url, view);
        waitUntil(() -> view.getDrawable() != null);
    }

    /**
     * Opens the player with only a game id in an ACTION_VIEW intent, waits until it finishes
     * itself, then compares the latest toast with the expected string.
     */
    private static void assertClosesWith(int gameId, int message) {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra(Constants.EXTRA_MESSAGE, gameId);
        LiveVideoActivity activity = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup().get();
        waitUntil(activity::isFinishing);
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }
}
