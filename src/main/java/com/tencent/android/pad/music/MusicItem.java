/*
 * Holds one track's fields, with defaults that let an unfilled item be told apart from a loaded
 * one.
 */
package com.tencent.android.pad.music;

public class MusicItem {
    public String url = "";
    public int type = -1;
    public String title = "";
    public String artist = "";
    public int duration = 0;
    public String album = "";
    /**
     * An id of -1 is what isEmpty treats as a placeholder, so items made with the no-argument
     * constructor count as empty.
     */
    public long id = -1;
    /**
     * Sentinel URL that isInvalidUrl compares against by value.
     */
    public static String invalidUrl = "invalid_url";

    public MusicItem() {
    }

    /**
     * This constructor leaves type at -1 and album at "".
     */
    public MusicItem(String url, String title, String artist, int duration,
            long albumId) {
        this.url = url;
        this.artist = artist;
        this.duration = duration;
        // The album id is stored as the item id, so passing -1 here also makes isEmpty true.
        this.id = albumId;
        this.title = title;
    }

    public boolean isEmpty() {
        return this.id == -1;
    }

    public boolean isInvalidUrl() {
        return invalidUrl.equals(url);
    }
}
