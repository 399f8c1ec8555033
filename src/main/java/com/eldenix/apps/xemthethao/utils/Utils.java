/*
 * Turns feed JSON into GameInfo and HighlightInfo lists, formats match names and feed times, and
 * starts the live notify service. Both parsers share parseArray, which reads each array element
 * with a per-type reader and returns null rather than a partial list when any element fails.
 */
package com.eldenix.apps.xemthethao.utils;

import android.content.Context;
import android.content.Intent;

import com.eldenix.apps.xemthethao.app.DummyApplication;
import com.eldenix.apps.xemthethao.app.model.GameInfo;
import com.eldenix.apps.xemthethao.app.model.HighlightInfo;
import com.eldenix.apps.xemthethao.app.service.LiveNotifyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Utils {

    private static final long DAY = 24 * 3600 * 1000L; // ms

    private interface JSONReader<T> {
        T read(JSONObject object) throws JSONException;
    }

    /**
     * The items of a JSON array, or null when the text is not one (null, "IOException", "null").
     */
    private static <T> List<T> parseArray(String json, JSONReader<T> reader) {
        if (json == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<T> items = new ArrayList<T>();
            for (int i = 0; i < array.length(); ++i) {
                items.add(reader.read(array.getJSONObject(i)));
            }
            return items;
        } catch (JSONException e) {
            // One bad element, such as one without an integer id, discards the whole array.
            return null;
        }
    }

    public static List<GameInfo> parseGamesFromJSON(String json) {
        // Only id is required, since getInt throws when it is missing. optString turns every other
        // missing field into an empty string.
        return parseArray(json, o -> new GameInfo(o.getInt("id"), o.optString("team_home"),
                o.optString("team_home_logo"), o.optString("team_away"), o.optString("team_away_logo"),
                o.optString("cname"), o.optString("time"), o.optString("live_link")));
    }

    public static List<HighlightInfo> parseHighlightsFromJSON(String json) {
        return parseArray(json, o -> new HighlightInfo(o.getString("id"), o.optString("title"), o.optString("image"),
                o.optLong("date")));
    }

    public static String getMatchName(GameInfo game) {
        return game.getTeamHome() + " - " + game.getTeamAway();
    }

    /**
     * True only for an http:// or https:// address.
     */
    public static boolean isLiveLink(String link) {
        return link != null && (link.startsWith("http://") || link.startsWith("https://"));
    }

    /**
     * ms is a time on the feed's local clock (Constants.TIME_ZONE_DIFF ahead of UTC): "Hôm nay" for
     * today on that clock, "Ngày mai" for tomorrow, else the date as dd/MM/yyyy.
     */
    public static String getFriendlyDate(long ms) {
        // TIME_ZONE_DIFF is in seconds, so now is moved onto the feed clock before both times are
        // cut into day numbers of 86 400 000 ms. floorDiv puts times before the epoch in day -1,
        // not day 0.
        long today = Math.floorDiv(new Date().getTime() + Constants.TIME_ZONE_DIFF * 1000, DAY);
        long day = Math.floorDiv(ms, DAY);
        if (day == today) {
            return "Hôm nay";
        }
        // Example: ms = 90 000 000 gives day 1, which reads "Ngày mai" while today on the feed
        // clock is day 0.
        if (day == today + 1) {
            return "Ngày mai";
        }
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        // ms already carries the feed offset, so formatting in UTC prints the feed's calendar date
        // without shifting it again.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(ms));
    }

    /**
     * Starts the live notify poller once per process.
     */
    public static void startLiveNotifyService() {
        if (!LiveNotifyService.isRunning) {
            Context context = DummyApplication.getAppContext();
            context.startService(new Intent(context, LiveNotifyService.class));
            // The flag is static, so it resets only with the process. DummyApplication.onCreate
            // must already have set the application context.
            LiveNotifyService.isRunning = true;
        }
    }
}
