/*
 * Checks MainActivity's tab bar, and the fixed-stream TestVideoActivity, without any feed. At
 * start the three title views carry a typeface other than the default, the live tab is selected
 * and the first child of adLayout is an AdView. Clicking each tab in turn selects only that tab,
 * makes only its arrow visible and swaps the fragment in fragment_container. TestVideoActivity
 * must set one fixed HLS address on its VideoView.
 */
package com.eldenix.apps.xemthethao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.eldenix.apps.xemthethao.app.R;
import com.eldenix.apps.xemthethao.app.activity.MainActivity;
import com.eldenix.apps.xemthethao.app.activity.TestVideoActivity;
import com.eldenix.apps.xemthethao.app.fragment.HighlightFragment;
import com.eldenix.apps.xemthethao.app.fragment.LiveFragment;
import com.eldenix.apps.xemthethao.app.fragment.ScheduleFragment;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * TABS and ARROWS share one order (live, highlight, schedule), so index i names a tab and its
     * own arrow.
     */
    private static final int[] TABS = {R.id.tabLive, R.id.tabHighlight, R.id.tabSchedule};
    private static final int[] ARROWS = {R.id.tabLiveArrow, R.id.tabHighlightArrow, R.id.tabScheduleArrow};

    @Test
    public void opensOnLiveAndSwapsTabs() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        for (int title : new int[] {R.id.title1, R.id.title2, R.id.title3}) {
            Typeface typeface = ((TextView) activity.findViewById(title)).getTypeface();
            assertNotEquals(Typeface.DEFAULT, typeface);
        }
        assertSelected(activity, 0, LiveFragment.class);
        assertTrue(((LinearLayout) activity.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);

        Class<?>[] fragments = {HighlightFragment.class, ScheduleFragment.class, LiveFragment.class};
        // The loop clicks highlight, then schedule, then live again (TABS[i % 3] for i = 1, 2, 3).
        // fragments[i - 1] lists the matching fragment classes, so the round trip ends back on
        // LiveFragment.
        for (int i = 1; i <= 3; i++) {
            activity.findViewById(TABS[i % 3]).performClick();
            // Idling lets the click's fragment transaction run before the container is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertSelected(activity, i % 3, fragments[i - 1]);
        }
    }

    @Test
    public void testVideoPlaysItsStream() {
        TestVideoActivity activity = Robolectric.setupActivity(TestVideoActivity.class);
        VideoView video = activity.findViewById(R.id.myVideoView);
        assertEquals("http://live.csmtalk.vcdn.vn/hls/b6e23dfc85ba967f38901b70dca8ec51/53f0ab42/mjm/index.m3u8",
                shadowOf(video).getVideoURIString());
    }

    private static void assertSelected(MainActivity activity, int index, Class<?> fragment) {
        for (int i = 0; i < 3; i++) {
            assertEquals(i == index, activity.findViewById(TABS[i]).isSelected());
            // Arrows of tabs that are not selected must be INVISIBLE, not GONE, so a GONE arrow
            // fails here too.
            assertEquals(i == index ? View.VISIBLE : View.INVISIBLE, activity.findViewById(ARROWS[i]).getVisibility());
        }
        // findFragmentById gives the fragment now in the container, so its class tells which tab's
        // content is shown.
        assertEquals(fragment, activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
    }
}
