/*
 * Holds one feed entry in private fields that only the constructors set. The title, nick and
 * summary getters decode HTML entities afresh on every call, and getProfileUrl builds a link from
 * the uin.
 */
package com.tencent.android.pad.qzone;

import android.text.Html;

import java.util.Date;

/**
 * One parsed feed entry. Its text getters decode HTML before returning.
 */
public class FeedItem {
    public enum FeedItemType {
        SHUOSHUO, BLOG, PHOTO, SHARE
    }

    public enum FeedContentType {
        TEXT, PHOTO, VIDEO, URL
    }

    /**
     * Which kind of post the entry came from. A share of content type 3 is stored as PHOTO, not
     * SHARE.
     */
    private FeedItemType category;
    /**
     * How the content is shaped, which decides what the summary holds. For the PHOTO, URL and
     * VIDEO kinds, the shuoshuo parser puts a URL there instead of text.
     */
    private FeedContentType kind;

    public String getUin() {
        return uin;
    }

    private Date date;
    private String title;
    private String summary;
    private String uin;
    private String nick;
    private String action;
    private String url;

    public FeedItem(FeedItemType category, FeedContentType kind, Date date, String title, String summary, String uin,
            String nick, String action, String url) {
        this.category = category;
        this.kind = kind;
        this.date = date;
        this.title = title;
        this.summary = summary;
        this.uin = uin;
        this.nick = nick;
        this.action = action;
        this.url = url;
    }

    /**
     * This constructor leaves kind and action null.
     */
    public FeedItem(FeedItemType category, Date date, String title, String summary, String uin, String nick,
            String url) {
        this.category = category;
        this.date = date;
        this.title = title;
        this.summary = summary;
        this.uin = uin;
        this.nick = nick;
        this.url = url;
    }

    public FeedItemType getCategory() {
        return category;
    }

    public Date getDate() {
        return date;
    }

    public String getNick() {
        // Decoding twice handles text that was escaped twice. For example, "&amp;amp;" becomes
        // "&amp;" and then "&".
        return Html.fromHtml(Html.fromHtml(nick).toString()).toString();
    }

    public FeedContentType getKind() {
        return kind;
    }

    public String getSummary(boolean truncate) {
        // The 140 limit is checked on the decoded text, so each entity counts as the characters it
        // decodes to.
        String summary = Html.fromHtml(Html.fromHtml(this.summary).toString()).toString();
        // Over 140 characters, the first 139 are kept plus "...", giving 142 characters in all.
        if (summary.length() > 140 && truncate) {
            summary = summary.substring(0, 139) + "...";
        }
        return summary;
    }

    public String getTitle() {
        return Html.fromHtml(Html.fromHtml(title).toString()).toString();
    }

    public String getProfileUrl() {
        // Built from uin on each call. String concatenation turns a null uin into the text null.
        return "http://mobile.example/index.jsp?srctype=43&g_f=14133&qzuin=" + uin + "&qzpath=/main";
    }

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }
}
