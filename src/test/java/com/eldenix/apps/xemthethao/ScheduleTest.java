/*
 * Opens the schedule tab against a feed of twelve future games, spread over today, tomorrow and
 * the day after on the feed's UTC+7 clock, and scrolls to the end until every page has loaded. It
 * then builds the expected rows itself: a day title before the first game of each day, then "Home
 * - Away" for each game. It compares them with the adapter's rows, checks that title rows hold no
 * item and game rows hold their GameInfo, and checks that game rows alternate between the even and
 * odd colours.
 */
package com.eldenix.apps.xemthethao;

import static com.eldenix.apps.xemthethao.FeedStandIn.game;
import static com.eldenix.apps.xemthethao.FeedStandIn.scrollToEnd;
import static com.eldenix.apps.xemthethao.FeedStandIn.tabList;
import static com.eldenix.apps.xemthethao.FeedStandIn.text;
import static com.eldenix.apps.xemthethao.FeedStandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eldenix.apps.xemthethao.app.R;
import com.eldenix.apps.xemthethao.app.activity.MainActivity;
import com.eldenix.apps.xemthethao.app.model.GameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Minutes in a day; every time in this test counts in minutes.
     */
    private static final long DAY = 1440; // minutes

    @Test
    public void listsUpcomingGamesByDayPageByPage() throws Exception {
        // on the feed's clock (UTC+7): four games just ahead, four tomorrow, four the day after
        long localNow = new Date().getTime() / 60000 + 7 * 60;
        // Minutes left until the next local midnight. For example, 23:00 local gives localNow %
        // DAY = 1380, so toMidnight = 60.
        long toMidnight = DAY - localNow % DAY;
        // If the test runs within eight minutes of midnight, some of the first four games fall on
        // the next day. Because dayTitle works from the same numbers, the expected titles still
        // follow the feed.
        long[] starts = {5, 6, 7, 8, toMidnight + 60, toMidnight + 70, toMidnight + 80, toMidnight + 90,
                toMidnight + DAY + 60, toMidnight + DAY + 70, toMidnight + DAY + 80, toMidnight + DAY + 90};
        List<String> games = new ArrayList<String>();
        List<String> expected = new ArrayList<String>();
        String lastTitle = null;
        for (int i = 0; i < starts.length; i++) {
            games.add(game(i + 1, "Home" + (i + 1), "Away" + (i + 1), starts[i], true));
            String title = dayTitle(localNow, starts[i]);
            // A title is added only when the day changes, so each day gets one title before its
            // first game.
            if (!title.equals(lastTitle)) {
                expected.add(title);
                lastTitle = title;
            }
            expected.add("Home" + (i + 1) + " - Away" + (i + 1));
        }
        FeedStandIn feed = FeedStandIn.withRows(games, new ArrayList<String>());
        try {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            activity.findViewById(R.id.tabSchedule).performClick();
            // Waiting for more than ten rows means the first page, titles included, has arrived
            // before scrolling starts.
            waitUntil(() -> tabList(activity).getAdapter() != null && tabList(activity).getAdapter().getCount() > 10);
            ListView list = tabList(activity);
            ListAdapter adapter = list.getAdapter();
            scrollToEnd(list);
            // Scrolling to the end must fetch the rest, until every title and game row is present.
            waitUntil(() -> adapter.getCount() == expected.size());
            scrollToEnd(list);
            // Once the scroll has loaded all twelve games, the next one asks from offset 12 and
            // finds nothing left.
            waitUntil(() -> feed.requestsFor("offset=12") == 1);
            scrollToEnd(list);
            // Three get_games requests in total: after the page at offset 12 comes back empty, the
            // last scroll must not ask again.
            assertEquals(3, feed.requestsFor("get_games"));

            List<String> rows = new ArrayList<String>();
            int item = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                // Only title rows have R.id.text, which is how the loop tells them apart from game
                // rows.
                if (row.findViewById(R.id.text) != null) {
                    rows.add(text(row, R.id.text));
                    assertNull(adapter.getItem(i));
                } else {
                    rows.add(text(row, R.id.team1Name) + " - " + text(row, R.id.team2Name));
                    assertEquals(text(row, R.id.team1Name), ((GameInfo) adapter.getItem(i)).getTeamHome());
                    // item counts game rows only, across all days, so the colours alternate by
                    // game, skipping title rows and never restarting at a new day.
                    int color = activity.getResources().getColor(item++ % 2 == 0 ? R.color.evenRow : R.color.oddRow);
                    assertEquals(color, ((ColorDrawable) row.getBackground()).getColor());
                }
            }
            assertEquals(expected, rows);
        } finally {
            feed.stop();
        }
    }

    /** What the day title of a game so many minutes ahead must read. */
    private static String dayTitle(long localNow, long minutesAhead) {
        // The number of local midnights between now and kick-off. For example, localNow % DAY =
        // 1380 and 120 minutes ahead give 1500 / 1440 - 1380 / 1440 = 1 - 0 = 1, which is "Ngày
        // mai".
        long days = (localNow + minutesAhead) / DAY - localNow / DAY;
        if (days < 2) {
            return days == 0 ? "Hôm nay" : "Ngày mai";
        }
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        // localNow already includes the +7 hours, so formatting in UTC prints the feed's local
        // date.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date((localNow + minutesAhead) * 60000));
    }
}
