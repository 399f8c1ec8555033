/*
 * Shared configuration: feed endpoints, keys for preferences, intent extras and local broadcasts,
 * and timing for live notifications. LiveNotifyService polls API_LIVE every
 * LIVE_NOTIFY_REFRESH_TIMEOUT ms and notifies NOTIFY_BEFORE_TIME ms ahead of a game. It broadcasts
 * with BROADCAST_ACTION, carrying the game under NOTIFY_KEY.
 */
package com.eldenix.apps.xemthethao.utils;

public class Constants {
    public static final String API_LIVE = "http://sportsfeed.example/mobileapi/get_live.php";
    public static final String API_SCHEDULE = "http://sportsfeed.example/api/mobileapi/get_games";
    public static final String API_HIGHLIGHT = "http://sportsfeed.example/mobileapi/parse_highlight_list.php";

    public static final String API_PARSE_LIVE = "http://sportsfeed.example/mobileapi/parse_live_link.php";
    public static final String API_PARSE_HIGHLIGHT_LINK = "http://sportsfeed.example/mobileapi/parse_highlight_link.php";

    public static final String SERVER_NOTIFY_REG_LINK = "http://sportsfeed.example/mobileapi/livenotify/register.php";

    public static final String PREF_UNIQUE_DEVICE_ID = "ANDROID_UNIQUE_ID";

    public static final String IMAGE_CACHE_DIR = "thumbs";

    public static final int HIGHLIGH_DELIMITER_COUNT = 6;

    public static final String EXTRA_MESSAGE = "com.eldenix.apps.xemthethao.extra_message";

    public static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static final boolean DEMO_MODE = true;

    // <editor-fold desc="Local live notification config">

    public static final long LIVE_NOTIFY_REFRESH_TIMEOUT = 10000; // ms
    /**
     * 15 × 60 × 1000 = 900000 ms. It is subtracted from millisecond gaps, so it must stay in ms.
     */
    public static final long NOTIFY_BEFORE_TIME = 15 * 60 * 1000; // ms
    /**
     * 7 × 3600 = 25200, in seconds, unlike the two millisecond values above it.
     */
    public static final long TIME_ZONE_DIFF = 7 * 3600L; // s
    public static final String NOTIFY_KEY = "xemthethao-notify-key";
    public static final String BROADCAST_ACTION = "xemthethao-broadcast-action";
    public static final String EXTRA_EVENT_ID = "xemthethao-extra-event";
    // </editor-fold>
}
