/*
 * Checks the highlights tab against a local feed of thirteen highlights. It covers paging, the two
 * section titles, tapping an item and the video it plays, the connection-error path for an unknown
 * id, and HighlightAdapter's row-to-item mapping on its own. One feed process serves every test
 * and is stopped after the last one.
 */
package com.eldenix.apps.xemthethao;

import static com.eldenix.apps.xemthethao.FeedStandIn.scrollToEnd;
import static com.eldenix.apps.xemthethao.FeedStandIn.tabList;
import static com.eldenix.apps.xemthethao.FeedStandIn.text;
import static com.eldenix.apps.xemthethao.FeedStandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.VideoView;

import com.eldenix.apps.xemthethao.app.R;
import com.eldenix.apps.xemthethao.app.activity.HighlightVideoActivity;
import com.eldenix.apps.xemthethao.app.activity.MainActivity;
import com.eldenix.apps.xemthethao.app.adapter.HighlightAdapter;
import com.eldenix.apps.xemthethao.app.model.HighlightInfo;
import com.eldenix.apps.xemthethao.utils.Constants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HighlightTest {

    private static FeedStandIn feed;

    @BeforeClass
    public static void startFeed() throws IOException {
        List<String> highlights = new ArrayList<String>();
        for (int i = 1; i <= 13; i++) {
            // Each row has an id h1 to h13, a title, an image, hours ago equal to its number and a
            // video link.
            highlights.add("h" + i + "\tTitle " + i + "\thttp://img.sportsfeed.example/h" + i + ".jpg\t" + i
                    + "\thttp://video.sportsfeed.example/h" + i + ".mp4");
        }
        // No games are served, because only the highlights tab is exercised here.
        feed = FeedStandIn.withRows(Collections.emptyList(), highlights);
    }

    @AfterClass
    public static void stopFeed() {
        feed.stop();
    }

    @Test
    public void listsHighlightsPageByPageAndPlaysOne() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tabHighlight).performClick();
        // The first page of 10 items shows as 12 rows, two of which are section titles.
        waitUntil(() -> tabList(activity).getAdapter() != null && tabList(activity).getAdapter().getCount() == 12);
        ListView list = tabList(activity);
        ListAdapter adapter = list.getAdapter();
        assertEquals("Mới nhất", text(adapter.getView(0, null, list), R.id.text));
        assertEquals("Title 5", text(adapter.getView(5, null, list), R.id.matchName));
        // Rows 0 and 6 are titles, rows 1-5 hold Title 1-5 and rows 7-11 hold Title 6-10, so five
        // items sit under the first title.
        assertEquals("Gần đây", text(adapter.getView(6, null, list), R.id.text));
        assertEquals("Title 10", text(adapter.getView(11, null, list), R.id.matchName));
        // An item row's time is shown as a dd/MM/yyyy date.
        assertTrue(text(adapter.getView(1, null, list), R.id.matchTime).matches("\\d\\d/\\d\\d/\\d{4}"));

        scrollToEnd(list);
        // The second page brings the last 3 items, so 13 items plus 2 titles make 15 rows.
        waitUntil(() -> adapter.getCount() == 15);
        assertEquals("Title 13", text(adapter.getView(14, null, list), R.id.matchName));
        scrollToEnd(list);
        // With 13 items added, the next load asks for offset 13, past every row the feed serves.
        waitUntil(() -> feed.requestsFor("offset=13") == 1);
        scrollToEnd(list);
        // After that empty page, another scroll sends no fourth request; the three are the first
        // page, the second page and the empty one.
        assertEquals(3, feed.requestsFor("parse_highlight_list.php"));

        // Row 2 holds Title 2, so the intent carries the string id "h2".
        list.performItemClick(null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("h2", intent.getStringExtra(Constants.EXTRA_MESSAGE));
        VideoView video = Robolectric.buildActivity(HighlightVideoActivity.class, intent).setup().get().findViewById(R.id.myVideoView);
        // The activity sets the video later, taken from the video column of h2's row.
        waitUntil(() -> shadowOf(video).getVideoURIString() != null);
        assertEquals("http://video.sportsfeed.example/h2.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void highlightWithoutLinkEndsInConnectionError() {
        // An id that the feed does not serve.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra(Constants.EXTRA_MESSAGE, "unknown");
        HighlightVideoActivity activity = Robolectric.buildActivity(HighlightVideoActivity.class, intent).setup().get();
        // The activity finishes itself and shows the connection_error toast.
        waitUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsMapToTheHighlightsTheyShow() {
        List<HighlightInfo> items = new ArrayList<HighlightInfo>();
        for (int i = 0; i < 8; i++) {
            items.add(new HighlightInfo("h" + i, "Title " + i, "", 0));
        }
        HighlightAdapter adapter = new HighlightAdapter(RuntimeEnvironment.getApplication(), items);
        // Eight items give 10 rows: a title at row 0, items 0-4 at rows 1-5, a title at row 6 and
        // items 5-7 at rows 7-9.
        assertEquals(10, adapter.getCount());
        // Title rows return null, which HighlightFragment's click handler relies on.
        assertNull(adapter.getItem(0));
        assertEquals(items.get(0), adapter.getItem(1));
        assertEquals(items.get(4), adapter.getItem(5));
        assertNull(adapter.getItem(6));
        assertEquals(items.get(7), adapter.getItem(9));
    }
}
