/*
 * Checks the adapters that join several lists, each under its own title row. MixAdapter counts a
 * title row plus the items for each part, and maps a position to its item, with null for title
 * rows. InfinityMixAdapter's loadMore passes loading from a part with nothing to give (an empty
 * highlight list) to the next part, the schedule. The three games that come back are then added to
 * the schedule adapter by addItems.
 */
package com.eldenix.apps.xemthethao;

import static com.eldenix.apps.xemthethao.FeedStandIn.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.ArrayAdapter;

import com.eldenix.apps.xemthethao.app.adapter.HighlightAdapter;
import com.eldenix.apps.xemthethao.app.adapter.InfinityMixAdapter;
import com.eldenix.apps.xemthethao.app.adapter.MixAdapter;
import com.eldenix.apps.xemthethao.app.adapter.ScheduleAdapter;
import com.eldenix.apps.xemthethao.app.model.GameInfo;
import com.eldenix.apps.xemthethao.app.model.HighlightInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MixAdapterTest {

    @Test
    public void rowsCountAndMapEachPartsTitle() {
        Application app = RuntimeEnvironment.getApplication();
        MixAdapter mix = new MixAdapter();
        mix.addPart(new MixAdapter.AdapterPart(new View(app), new ArrayAdapter<String>(app, 0, Arrays.asList("a1", "a2"))));
        mix.addPart(new MixAdapter.AdapterPart(new View(app), new ArrayAdapter<String>(app, 0, Arrays.asList("b1", "b2", "b3"))));
        // 7 rows are the two titles plus the items: (1 + 2) + (1 + 3).
        assertEquals(7, mix.getCount());
        // Positions run: title, a1, a2, title, b1, b2, b3. So position 3 is the second title,
        // which gives null, and position 5 is b2.
        assertNull(mix.getItem(3));
        assertEquals("b2", mix.getItem(5));
    }

    @Test
    public void anEmptyPartHandsLoadingToTheNextOnce() throws Exception {
        // Every game starts in the future, and the highlight rows are empty, so only the schedule
        // part has anything to load.
        FeedStandIn feed = FeedStandIn.withRows(Arrays.asList(game(1, "Home1", "Away1", 60, true),
                game(2, "Home2", "Away2", 70, true), game(3, "Home3", "Away3", 80, true)), Collections.emptyList());
        try {
            Application app = RuntimeEnvironment.getApplication();
            ScheduleAdapter schedule = new ScheduleAdapter(app, new ArrayList<GameInfo>());
            InfinityMixAdapter mix = new InfinityMixAdapter();
            mix.addPart(new MixAdapter.AdapterPart(new View(app), new HighlightAdapter(app, new ArrayList<HighlightInfo>())));
            mix.addPart(new MixAdapter.AdapterPart(new View(app), schedule));
            // on its own thread, so that a load that never ends fails the test instead of hanging it
            FutureTask<Collection> load = new FutureTask<Collection>(() -> mix.loadMore(0, 10));
            Thread loader = new Thread(load);
            // A daemon thread cannot keep the JVM alive if loadMore never returns after the test
            // has given up on it.
            loader.setDaemon(true);
            loader.start();
            // get throws TimeoutException after 30 seconds, failing the test instead of hanging
            // it.
            Collection loaded = load.get(30, TimeUnit.SECONDS);
            assertEquals(3, loaded.size());
            // addItems must hand the loaded games to the schedule part, since that is where they
            // came from; the size check on schedule.items proves it.
            mix.addItems(loaded);
            assertEquals(3, schedule.items.size());
        } finally {
            feed.stop();
        }
    }
}
