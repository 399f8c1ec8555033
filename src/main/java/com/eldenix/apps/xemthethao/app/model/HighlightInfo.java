/*
 * A plain holder filled by Utils.parseHighlightsFromJSON, where a missing title or image becomes
 * an empty string and a missing date becomes 0. The id stays a String, which is the form
 * HighlightFragment puts in its intent.
 */
package com.eldenix.apps.xemthethao.app.model;

/**
 * One highlight video of the feed; date is in seconds on the feed's local clock.
 */
public class HighlightInfo {
    String id;
    String title;
    String image;
    long date;

    public HighlightInfo(String id, String title, String image, long date) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public long getDate() {
        return date;
    }
}
