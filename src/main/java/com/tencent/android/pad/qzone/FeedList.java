/*
 * Parses paged feed responses into FeedItem lists and keeps the list, paging offset and has-more
 * flag across requests. The mode set by setType decides both how parseResponse moves the offset
 * and how applyItems merges the new page, so it must be set before a response is parsed.
 * parseResponse sends each entry, by its appid, to one of four parsers, which read strings from
 * the JSON, take the action label from context resources and build a FeedItem. An entry is dropped
 * when its parser returns null or throws JSONException or ParseException. setContext must be
 * called before parsing, because the parsers read resources through it.
 */
package com.tencent.android.pad.qzone;

import android.content.Context;

import com.tencent.android.pad.R;
import com.tencent.android.pad.qzone.FeedItem.FeedContentType;
import com.tencent.android.pad.qzone.FeedItem.FeedItemType;
import com.tencent.android.pad.paranoid.CodedException;
import com.tencent.qplus.http.StringResponseHandler;
import com.tencent.qplus.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedList implements StringResponseHandler {
    /**
     * These are the appid values in each feed entry that select a parser; entries with any other
     * appid are skipped.
     */
    private final String APP_ID_SHUOSHUO = "311";
    private final String APP_ID_BLOG = "2";
    private final String APP_ID_SHARE = "202";

    private final String PHOTO = "4";

    public static final String INDEX_URL = "http://mobile.example/index.jsp";

    /**
     * Holds the current feed, which applyItems replaces or appends to and which may become null
     * when a response has no result object.
     */
    private LinkedList<FeedItem> items = new LinkedList<FeedItem>();
    private boolean hasMore = false;
    public final int PAGE_SIZE = 20;
    /**
     * Counts the entries loaded so far, taken from the server's batchnum, and is sent back as the
     * next page start or as the refresh size.
     */
    private int offset = 0;
    /**
     * These are the values for type: replace, append and refresh. ZoneService sets one before each
     * request.
     */
    public final int MODE_REPLACE = 0;
    public final int MODE_APPEND = 1;
    public final int MODE_REFRESH = 2;

    private int type = 0;
    private Context context;

    @Override
    public void deliver(Object result, String... args) {
        applyItems((LinkedList) result, args);
    }

    @Override
    public Object parseString(String content, String... args) throws Exception {
        return parseResponse(content, args);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FeedList() {
    }

    public FeedItem getItem(int i) {
        return items.get(i);
    }

    public int size() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Throws CodedException when retcode is not zero and returns null when the response has no
     * result object. Modes 0 and 1 add batchnum to offset, mode 2 sets offset to it, and hasMore
     * then compares offset with totalnum. Example: offset 20 in append mode with batchnum 20 and
     * totalnum 45 gives offset 40 and hasMore true; a later batchnum of 5 gives 45 and false.
     */
    public LinkedList<FeedItem> parseResponse(String content, String... args) throws JSONException {
        Logger.verbose("qzone_parse", content);
        
        // parse json
        JSONObject obj = new JSONObject(content);
        int ret = obj.getInt("retcode");
        if (ret != 0) {
            throw new CodedException(-2, "json  retcode" + ret);
        }
        JSONObject resultObj = obj.optJSONObject("result");
        if (resultObj != null) {
            switch (type) {
            case 0:
                offset += Integer.parseInt(resultObj.getString("batchnum"));
                break;

            case 1:
                offset += Integer.parseInt(resultObj.getString("batchnum"));
                break;
            case 2:
                offset = Integer.parseInt(resultObj.getString("batchnum"));
                break;
            }
            if (offset < Integer.parseInt(resultObj.getString("totalnum"))) {
                hasMore = true;
            } else {
                hasMore = false;
            }

            Logger.verbose("qzoneFeed", obj.toString());
            LinkedList<FeedItem> list = new LinkedList<FeedItem>();
            JSONArray array = resultObj.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject feed = array.getJSONObject(i);
                String appid = feed.getString("appid");

                // A JSONException or ParseException skips only this entry, and a parser that
                // returns null also drops it.
                try {
                    if (APP_ID_SHUOSHUO.equals(appid)) {
                        FeedItem parseItem = parseShuoshuo(feed);
                        if (parseItem != null) {
                            list.add(parseItem);
                        }
                    } else if (APP_ID_BLOG.equals(appid)) {
                        FeedItem parseItem = parseBlog(feed);
                        if (parseItem != null) {
                            list.add(parseItem);
                        }
                    } else if (APP_ID_SHARE.equals(appid)) {
                        FeedItem parseItem = parseShare(feed);
                        if (parseItem != null) {
                            list.add(parseItem);
                        }
                    } else if (PHOTO.equals(appid)) {
                        FeedItem parseItem = parsePhoto(feed);
                        if (parseItem != null) {
                            list.add(parseItem);
                        }
                    } 
                } catch (JSONException e) {
                } catch (ParseException e) {
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Keeps only typeid 0 and 5, each with its own action label, and uses richtype 0 to 3 to pick
     * the content type; anything else returns null. t1_ntime is scaled by 1000 into milliseconds
     * for Date, and the link is built from opuin.
     */
    private FeedItem parseShuoshuo(JSONObject feed) throws JSONException {
        String nick = feed.getString("nickname");
        String uin = feed.getString("opuin");

        String url = "http://mobile.example/index.jsp?srctype=43&g_f=14133&qzuin=" + uin + "&qzpath=/main";
        JSONObject contentObj = feed.getJSONObject("content");
        // mood
        String text = contentObj.getString("mood");
        // richtype
        String rt = contentObj.getString("richtype");
        // time
        String timestamp = contentObj.getString("t1_ntime");
        Date time = new Date(Long.parseLong(timestamp) * 1000);
        // action
        String typeid = feed.getString("typeid");
        String action;
        if ("0".equals(typeid)) {
            action = context.getResources().getString(R.string.qzone_update_shuoshuo);
        } else if ("5".equals(typeid)) {
            action = context.getResources().getString(R.string.qzone_rebroadcast_shuoshuo);
        } else {
            return null;
        }

        // Plain text passes null before the mood, while the rich types pass the mood first and
        // url1 after it.
        if ("0".equals(rt)) {
            return new FeedItem(FeedItemType.SHUOSHUO, FeedContentType.TEXT, time, null, text, uin, nick, action, url);
        } else if ("1".equals(rt)) {
            String photoUrl = contentObj.getString("url1");
            return new FeedItem(FeedItemType.SHUOSHUO, FeedContentType.PHOTO, time, text, photoUrl, uin, nick,
                    action, url);
        } else if ("2".equals(rt)) {
            String link = contentObj.getString("url1");
            return new FeedItem(FeedItemType.SHUOSHUO, FeedContentType.URL, time, text, link, uin, nick, action, url);
        } else if ("3".equals(rt)) {
            String video = contentObj.getString("url1");
            return new FeedItem(FeedItemType.SHUOSHUO, FeedContentType.VIDEO, time, text, video, uin, nick,
                    action, url);
        } else {
            return null;
        }
    }

    /**
     * Takes the action label and link from the titles object when it ends in a link, and otherwise
     * falls back to the blog-update label and the last opts entry. Any failure inside the titles
     * block is swallowed and leaves url null. A missing opts, title, timestamp or summary throws,
     * and parseResponse then drops the entry.
     */
    private FeedItem parseBlog(JSONObject feed) throws JSONException {
        int n;
        String nick = feed.getString("nickname");
        String uin = feed.getString("opuin");

        JSONObject contentObj = feed.getJSONObject("content");
        String url = null;
        String ttext = "";
        try {
            JSONObject titles = contentObj.getJSONObject("titles");
            JSONObject item1 = titles.getJSONObject("item");
            ttext += item1.getString("text");
            n = 1;
            // The texts of item and of item1 to item(n-1) are joined, and the last numbered item
            // supplies only the url. Example: with item, item1, item2 and item3, ttext joins item,
            // item1 and item2, and url comes from item3.
            while (titles.has("item" + n) && titles.has("item" + (n + 1))) {
                ttext += titles.getJSONObject("item" + n).getString("text");
                n++;
            }
            if (titles.has("item" + n)) {
                url = titles.getJSONObject("item" + n).getString("url");
            }
        } catch (Exception ex) {

        }

        String action;
        if (url == null || url.trim().length() <= 0) {
            JSONObject opt = contentObj.getJSONObject("opts");
            n = 1;
            // Advances n to the highest consecutive optN counting from opt1, and that entry's url
            // is used.
            while (opt.has("opt" + n) && opt.has("opt" + (n + 1))) {
                n++;
            }
            url = opt.getJSONObject("opt" + n).getString("url");
            action = context.getResources().getString(R.string.qzone_update_blog);
        } else {
            action = ttext;
        }

        String title = contentObj.getString("title");
        // time
        String timestamp = contentObj.getString("timestamp");
        Date time = new Date(Long.parseLong(timestamp) * 1000);

        String summary = contentObj.getString("summary");

        return new FeedItem(FeedItemType.BLOG, FeedContentType.TEXT, time, title, summary, uin, nick, action, url);
    }

    /**
     * Takes the date from pubdate in the pattern below, parsed in the default time zone. A content
     * type of 1 gives a text share, and a type of 3 gives a photo item with its own label and
     * image url; both take url directly. Other or absent types fall back to a generic share whose
     * url comes from the content url, then from the last titles item, then from the last opts
     * entry.
     */
    private FeedItem parseShare(JSONObject feed) throws JSONException, ParseException {
        int n;
        String nick = feed.getString("nickname");
        String uin = feed.getString("opuin");
        String action = context.getResources().getString(R.string.qzone_share_blog);
        // pubdate
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String datetime = feed.getString("pubdate").trim();
        Date time = sdf.parse(datetime);

        JSONObject contentObj = feed.getJSONObject("content");
        String title = contentObj.getString("title");
        if (contentObj.has("type")) {
            // This local variable shadows the mode field of the same name.
            int type = contentObj.getInt("type");
            String url = contentObj.getString("url");
            switch (type) {
                case 1:
                    String summary = contentObj.getString("summary");
                    return new FeedItem(FeedItemType.SHARE, FeedContentType.TEXT, time, title, summary, uin, nick,
                            action, url);
                case 3:
                    action = context.getResources().getString(R.string.qzone_share_photo);
                    JSONObject images = contentObj.getJSONObject("images");
                    String imageurl = images.getString("imageurl");
                    return new FeedItem(FeedItemType.PHOTO, FeedContentType.TEXT, time, title, imageurl, uin, nick,
                            action, url);
            }
        }

        String summary = contentObj.getString("summary");
        action = context.getResources().getString(R.string.qzone_share);
        String url = "";

        if (contentObj.has("url")) {
            url = contentObj.getString("url");
            if (url != null && url.trim().length() > 0) {
                return new FeedItem(FeedItemType.SHARE, FeedContentType.TEXT, time, title, summary, uin, nick, action,
                        url);
            }
        }
        if (contentObj.has("titles")) {
            JSONObject titles = contentObj.getJSONObject("titles");
            n = 1;
            while (titles.has("item" + n) && titles.has("item" + (n + 1))) {
                n++;
            }
            if (titles.has("item" + n)) {
                url = titles.getJSONObject("item" + n).getString("url");
            }
        }

        // This is reached when neither the content url nor the titles items gave a non-blank link.
        if (url == null || url.trim().length() <= 0) {
            JSONObject opt = contentObj.getJSONObject("opts");
            n = 1;
            while (opt.has("opt" + n) && opt.has("opt" + (n + 1))) {
                n++;
            }
            url = opt.getJSONObject("opt" + n).getString("url");
        }
        return new FeedItem(FeedItemType.SHARE, FeedContentType.TEXT, time, title, summary, uin, nick, action, url);
    }

    /**
     * Uses smallurl as the image when present and otherwise piclist.photourl, and builds the album
     * link from opuin and the content's uin, lloc, sloc and albumid. Any missing key throws, and
     * the entry is dropped.
     */
    private FeedItem parsePhoto(JSONObject feed) throws JSONException, ParseException {
        String nick = feed.getString("nickname");
        String uin = feed.getString("opuin");
        String action = context.getResources().getString(R.string.qzone_update_photo);
        // pubdate
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String datetime = feed.getString("pubdate").trim();
        Date time = sdf.parse(datetime);

        JSONObject contentObj = feed.getJSONObject("content");
        String title = contentObj.getString("albumname");
        String smallImg = null;
        if (contentObj.has("smallurl")) {
            smallImg = contentObj.getString("smallurl");
        } else {
            JSONObject pic = contentObj.getJSONObject("piclist");
            smallImg = pic.getString("photourl");
        }

        String url = "http://mobile.example/index.jsp?srctype=43&g_f=14133&qzuin=" + uin + "&qzpath=/photo&uin="
                + contentObj.getString("uin") + "&lloc=" + contentObj.getString("lloc") + "&sloc="
                + contentObj.getString("sloc") + "&aid=" + contentObj.getString("albumid");
        return new FeedItem(FeedItemType.PHOTO, FeedContentType.TEXT, time, title, smallImg, uin, nick, action, url);
    }

    /**
     * Modes 0 and 2 replace the list with the page, even a null one, while mode 1 appends at the
     * end and ignores a null page. The given list is kept rather than copied, so later appends
     * change it.
     */
    public void applyItems(LinkedList<FeedItem> items, String... args) {
        switch (type) {
        case 0:
            this.items = items;
            break;
        case 1:
            if (items != null) {
                if (this.items == null) {
                    this.items = items;
                } else {
                    this.items.addAll(size(), items);
                }
            }
            break;
        case 2:
            this.items = items;
            break;
        }
    }

    public boolean hasMore() {
        return hasMore;
    }

    public int getOffset() {

        return offset;
    }

}
