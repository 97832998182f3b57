/*
 * Turns a blog-style response into an ordered list of text and image items for display. The
 * response text is cut after a script-variable marker and parsed as JSON, and parseContent then
 * walks the markup in result.content, taking one tag or run of text off the front on each pass.
 * deliver swaps the parsed list into the items field that size and getItem read. Until then, the
 * constructor's single placeholder text item keeps size at one.
 */
package com.tencent.android.pad.qzone;

import com.tencent.qplus.http.StringResponseHandler;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class FeedContent implements StringResponseHandler {

    public enum ContentType {
        TEXT, IMG
    }

    /**
     * One display unit: imgUrl is set for IMG items and text for TEXT items, and the other field
     * stays null.
     */
    public class Item {
        public ContentType type;
        public String text;
        public String imgUrl;
    }

    private List<Item> items;

    @Override
    public void deliver(Object result, String... args) {
        setItems((List) result, args);
    }

    @Override
    public Object parseString(String content, String... args) throws Exception {
        return parseContent(content, args);
    }

    /**
     * Seeds one placeholder text item so a view has a row to show before the first response is
     * delivered.
     */
    public FeedContent() {
        Item i = new Item();
        i.type = ContentType.TEXT;
        i.text = "正在刷新...";
        items = new ArrayList<Item>();
        items.add(i);
    }

    public int size() {
        return items.size();
    }

    public Item getItem(int i) {
        return items.get(i);
    }

    public void handleJson(JSONObject jsonObject, String... args) {
    }

    /**
     * Parses the JSON that follows the marker, strips [ft=...] and [/ft] tags, then consumes the
     * markup from front to back. A non-zero retcode is only logged, and parsing still goes on.
     * Because the loop is do-while, empty content still makes one pass and yields a single empty
     * text item.
     */
    public List<Item> parseContent(String content, String... args) throws Exception {
        int index = content.indexOf("var qzoneBlog=");
        String json = content.substring(index + "var qzoneBlog=".length());

        JSONObject obj = new JSONObject(json);
        Logger.debug("FeedContent", "json : " + obj.toString());
        int ret = obj.getInt("retcode");
        if (ret != 0) {
            Logger.error("FeedContent", "json  retcode" + ret);
        }

        List<Item> result = new ArrayList<Item>();
        JSONObject resultObj = obj.getJSONObject("result");
        content = resultObj.getString("content");
        String[] startTags = {
                "[img]", "[img,", "[qqshow,", "[url=http://"
        };
        String[] endTags = {
                "[/img]", "[/img]", "[/qqshow]", "[/url]"
        };
        content = content.replaceAll("((\\[ft=[^\\]]+\\])|(\\[/ft\\]))", "");
        String next = content;
        do {
            Item item = new Item();
            if (next.startsWith("[img]")) {
                int n1 = next.indexOf(endTags[0]);
                String imgUrl = next.substring(startTags[0].length(), n1);
                if (imgUrl.startsWith("http://")) {
                    next = next.substring(n1 + endTags[0].length());
                    item.type = ContentType.IMG;
                    item.imgUrl = imgUrl;
                    Logger.debug("FeedContent", "img" + item.imgUrl);
                } else {
                    next = next.substring(startTags[0].length());
                    item.type = ContentType.TEXT;
                    item.text = startTags[0];
                    Logger.debug("FeedContent", "text" + item.text);
                }
            } else if (next.startsWith("[img,")) {
                // The search for the closing bracket starts after the "[img," prefix, so the
                // attributes between the comma and that bracket are skipped and the URL is the
                // body up to [/img].
                int n1 = next.indexOf("]", startTags[1].length());
                int n2 = next.indexOf(endTags[1]);
                String imgUrl = next.substring(n1 + 1, n2);
                if (imgUrl.startsWith("http://")) {
                    next = next.substring(n2 + endTags[1].length());
                    item.type = ContentType.IMG;
                    item.imgUrl = imgUrl;
                    Logger.debug("FeedContent", "img" + item.imgUrl);
                } else {
                    String text = next.substring(0, n1 + 1);
                    next = next.substring(n1 + 1);
                    item.type = ContentType.TEXT;
                    item.text = text;
                    Logger.debug("FeedContent", "text" + item.text);
                }
            } else if (next.startsWith("[qqshow,")) {
                int n1 = next.indexOf("]", startTags[2].length());
                int n2 = next.indexOf(endTags[2]);
                String imgUrl = next.substring(n1 + 1, n2);
                if (imgUrl.startsWith("http://")) {
                    next = next.substring(n2 + endTags[2].length());
                    item.type = ContentType.IMG;
                    item.imgUrl = imgUrl;
                    Logger.debug("FeedContent", "img" + item.imgUrl);
                } else {
                    String text = next.substring(0, n1 + 1);
                    next = next.substring(n1 + 1);
                    item.type = ContentType.TEXT;
                    item.text = text;
                    Logger.debug("FeedContent", "text" + item.text);
                }
            } else if (next.startsWith("[url=")) {
                int n1 = next.indexOf("]", "[url=".length());
                int n2 = next.indexOf(endTags[3]);
                String url = next.substring(n1 + 1, n2);
                // The link body starts with another tag, so the opening tag and the first [/url]
                // are dropped, no item is added, and later passes parse the inner tag.
                if (url.startsWith("[")) {
                    next = next.substring(n1 + 1).replaceFirst("\\[/url\\]", "");
                } else {
                    next = next.substring(n2 + endTags[3].length());
                    item.type = ContentType.TEXT;
                    item.text = " " + url + " ";
                    Logger.debug("FeedContent", "url" + item.text);
                }
            } else {
                item.type = ContentType.TEXT;
                // find first tag
                ArrayList<Integer> nindex = new ArrayList<Integer>();
                nindex.add(next.indexOf(startTags[0]));
                nindex.add(next.indexOf(startTags[1]));
                nindex.add(next.indexOf(startTags[2]));
                nindex.add(next.indexOf("[url="));
                Collections.sort(nindex);
                Logger.debug("", nindex.toString());
                int firstIndex = -1;
                for (Integer n : nindex) {
                    if (n != -1) {
                        firstIndex = n;
                        break;
                    }
                }
                if (firstIndex != -1) {
                    String text = next.substring(0, firstIndex);
                    next = next.substring(firstIndex);
                    item.text = text;
                } else {
                    item.text = next;
                    next = "";
                }
                Logger.debug("FeedContent", "content " + item.text);
            }
            // Only the nested-link case leaves type null, and it produces no item.
            if (item.type != null) {
                result.add(item);
            }
        } while (next.length() > 0);
        return result;
    }

    public void setItems(List items, String... args) {
        this.items = items;
    }

}
