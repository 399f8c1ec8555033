/*
 * Checks the Utils helpers behind the feed screens. Parsing games and highlights gives null for
 * anything other than a JSON array. Day titles follow the feed's clock. isLiveLink accepts only
 * http and https addresses.
 */
package com.eldenix.apps.xemthethao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldenix.apps.xemthethao.app.model.GameInfo;
import com.eldenix.apps.xemthethao.app.model.HighlightInfo;
import com.eldenix.apps.xemthethao.utils.Constants;
import com.eldenix.apps.xemthethao.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void parsesOnlyJsonArrays() {
        List<GameInfo> games = Utils.parseGamesFromJSON("[{\"id\":7,\"team_home\":\"A\",\"team_home_logo\":\"a.png\","
                + "\"team_away\":null,\"team_away_logo\":\"b.png\",\"cname\":\"Cup\",\"time\":1700000000,\"live_link\":\"\"}]");
        assertEquals(1, games.size());
        assertEquals(Integer.valueOf(7), games.get(0).getId());
        // A null away team gives an empty away name, so the match name ends in "A - ".
        assertEquals("A - ", Utils.getMatchName(games.get(0)));
        // The kick-off time is kept as the text of the number of seconds, not as a date.
        assertEquals("1700000000", games.get(0).getTime());
        List<HighlightInfo> highlights = Utils.parseHighlightsFromJSON("[{\"id\":\"h1\",\"title\":\"T\",\"image\":\"i.jpg\",\"date\":5}]");
        assertEquals("h1", highlights.get(0).getId());
        assertEquals(5, highlights.get(0).getDate());
        // Each of these inputs is rejected: null, a plain word, the JSON null, the quoted string
        // "null" and an object. Each must give null, not an empty list.
        for (String notArray : new String[] {null, "IOException", "null", "\"null\"", "{}"}) {
            assertNull(Utils.parseGamesFromJSON(notArray));
            assertNull(Utils.parseHighlightsFromJSON(notArray));
        }
    }

    @Test
    public void dayTitlesFollowTheFeedClock() {
        // TIME_ZONE_DIFF is in seconds, so it is multiplied by 1000 to shift the current
        // milliseconds onto the feed's clock.
        long local = new Date().getTime() + Constants.TIME_ZONE_DIFF * 1000;
        // Subtracting the remainder gives the start of the feed's local day. getFriendlyDate is
        // fed shifted times, not raw UTC.
        long todayStart = local - local % DAY;
        assertEquals("Hôm nay", Utils.getFriendlyDate(todayStart));
        assertEquals("Ngày mai", Utils.getFriendlyDate(todayStart + DAY));
        // A fixed instant years from today gives the dd/MM/yyyy form instead of a relative title.
        assertEquals("01/03/2030", Utils.getFriendlyDate(1898553600000L));
    }

    @Test
    public void liveLinksAreHttpAddresses() {
        assertTrue(Utils.isLiveLink("http://talktv.vn/ch1"));
        assertTrue(Utils.isLiveLink("https://talktv.vn/ch1"));
        // The text "null" and an address with no scheme are rejected too, not just null and empty.
        for (String other : new String[] {null, "", "talktv.vn/ch1", "null"}) {
            assertFalse(Utils.isLiveLink(other));
        }
    }
}
