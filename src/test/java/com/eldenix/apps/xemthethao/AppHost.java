/*
 * Prints what each main tab shows when the app runs against the sample feed. It starts
 * FeedStandIn, opens MainActivity with Robolectric, switches tabs in order, waits until the shown
 * list has rows and prints one line of texts per row. FeedStandIn is stopped in a finally block,
 * so its process and proxy settings end with the run even when a tab fails.
 */
package com.eldenix.apps.xemthethao;

import static com.eldenix.apps.xemthethao.FeedStandIn.tabList;
import static com.eldenix.apps.xemthethao.FeedStandIn.waitUntil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldenix.apps.xemthethao.app.R;
import com.eldenix.apps.xemthethao.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The README's start, not a test: runs the feed stand-in on the sample data in stubs/feed/, opens
 * MainActivity under Robolectric with the proxy settings pointing at it, opens each tab, lets it
 * load and prints the rows it shows. Run as: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        // These paths are relative to the working directory, so this must run from the project
        // root.
        FeedStandIn feed = new FeedStandIn(new File("stubs/feed/games.tsv"), new File("stubs/feed/highlights.tsv"));
        try {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            int[] tabs = {R.id.tabLive, R.id.tabHighlight, R.id.tabSchedule};
            // Paired by index with tabs, so each tab's header line comes from its title view.
            int[] titles = {R.id.title1, R.id.title2, R.id.title3};
            for (int i = 0; i < tabs.length; i++) {
                if (i > 0) { // Live is open from the start
                    activity.findViewById(tabs[i]).performClick();
                }
                // The list is looked up again on each try, because it belongs to whichever
                // fragment currently fills the container.
                waitUntil(() -> tabList(activity).getAdapter() != null && tabList(activity).getAdapter().getCount() > 0);
                ListView list = tabList(activity);
                System.out.println("== " + ((TextView) activity.findViewById(titles[i])).getText());
                for (int row = 0; row < list.getAdapter().getCount(); row++) {
                    System.out.println(texts(list.getAdapter().getView(row, null, list)));
                }
            }
        } finally {
            feed.stop();
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            // Walks the view tree depth-first and joins non-empty texts with " | ", so child texts
            // "A", "" and "B" give "A | B". Views that are neither TextViews nor groups add
            // nothing.
            texts.append(texts.length() > 0 && !text.isEmpty() ? " | " : "").append(text);
        }
        return texts.toString();
    }
}
