/*
 * Holds the home timeline and its paging state, merging each parsed reply into one held list.
 * parse(String) turns a reply into a new instance, or null when nothing is new. setData(t, flag)
 * copies that instance's registration flag, timestamp and hasNext, and inserts its messages at the
 * front or the end. get and size read the merged list, and getLatestTimestamp gives the cursor for
 * the next request.
 */
package com.tencent.android.pad.wblog;

import com.a.a.aP;
import com.tencent.qplus.log.Logger;
import com.tencent.android.pad.paranoid.utils.Parsable;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@aP
public class WblogMessageHomeList implements Parsable<WblogMessageHomeList> {
    
    private LinkedList<WblogMessage> homeMsgList = new LinkedList<WblogMessage>();
    
    private long latestTimestamp = 0;
    
    private boolean hasNext = false;
    
    private boolean isRegistered = false;
    
    public boolean isEmpty() {
        return null == homeMsgList || homeMsgList.size() == 0;
    }
    
    public boolean isRegistered() {
        return isRegistered;
    }
    
    /**
     * For flag values "0" and "2" it returns the timestamp from the last merged reply. Otherwise
     * it returns the last held message's send time in whole seconds, for example 1,234,567 ms
     * gives 1,234. In that case the list must not be empty, because getLast throws on an empty
     * LinkedList.
     */
    public long getLatestTimestamp(WblogDataFacade.PageFlag pageFlag) {
        return "0".equals(pageFlag.value) || "2".equals(pageFlag.value) ? latestTimestamp :
                homeMsgList.getLast().getSendTimestamp().getTime() / 1000;
    }
    
    public boolean isHasNext() {
        return hasNext;
    }
    
    public void putAtFront(WblogMessage wblogMessage) {
        homeMsgList.addFirst(wblogMessage);
    }
    
    public void putAtEnd(WblogMessage wblogMessage) {
        homeMsgList.addLast(wblogMessage);
    }
    
    public void putAtFront(List<WblogMessage> wblogs) {
        homeMsgList.addAll(0, wblogs);
    }
    
    public int size() {
        return homeMsgList.size();
    }
    
    /**
     * Also clears the registration flag, which stays false until setData copies one from a reply.
     */
    public void clear() {
        homeMsgList.clear();
        isRegistered = false;
    }
    
    public WblogMessage get(int position) {
        return homeMsgList.get(position);
    }
    
    @Override
    public void setData(WblogMessageHomeList t) {
    }
    
    /**
     * A null reply (ret 1, nothing new) changes nothing. An unregistered reply clears the flag but
     * keeps the held messages. Otherwise args[0] picks the merge. "0" prepends and keeps the first
     * 20: 15 held plus 10 new gives 25, so the last 5 held are dropped. "1" appends with no cap,
     * and "2" prepends with no cap.
     */
    @Override
    public void setData(WblogMessageHomeList t, String... args) {
        if (t == null) return;
        isRegistered = t.isRegistered;
        if (!isRegistered) return;
        String pageFlag = args[0];
        // 运行到这里时已经判断过是否已订阅了
        // 插入数据
        if ("0".equals(pageFlag)) { // frist or up
            Logger.d("WblogMessageHomeList", "frist or up ");
            homeMsgList.addAll(0, t.homeMsgList);
            if (homeMsgList.size() > 20) {// 限制20条
                // subList is a view backed by the old list, so it is copied into a new LinkedList
                // before being kept.
                homeMsgList = new LinkedList<WblogMessage>(homeMsgList.subList(0, 20));
            }
        } else if ("1".equals(pageFlag)) { // down
            Logger.d("WblogMessageHomeList", "down ");
            homeMsgList.addAll(homeMsgList.size(), t.homeMsgList);
        } else if ("2".equals(pageFlag)) {
            homeMsgList.addAll(0, t.homeMsgList);
        }
        latestTimestamp = t.latestTimestamp;
        hasNext = t.hasNext;
    }
    
    @Override
    public String toJson(String method) {
        return "{\"retcode\":ok}"; // 未实现
    }
    
    @Override
    public WblogMessageHomeList parse(InputStream is) throws Exception {
        return null; // 未实现
    }
    
    @Override
    public void parse(JSONObject jsonObj, String... methods) throws JSONException {
        // 未实现
    }
    
    /**
     * Skips any text before the first '{'; with no '{', substring(-1) throws. ret 2 yields an
     * unregistered instance and ret 1 yields null. Any other value reads data.timestamp,
     * data.hasnext (above 0 means true) and each info entry in order.
     */
    @Override
    public WblogMessageHomeList parse(String json) throws Exception {
        String jsonObj = json.substring(json.indexOf("{"));
        WblogMessageHomeList messageHomeList = new WblogMessageHomeList();
        JSONObject root = new JSONObject(jsonObj);
        int ret = root.getInt("ret");
        if (ret == 2) { // 如果是未订制的feild值为false
            Logger.d("WblogMessageHomeList", "not registered");
            messageHomeList.isRegistered = false;
            return messageHomeList;
        } else if (ret == 1) {
            Logger.d("WblogMessageHomeList", "no new msg");
            return null;
        }
        JSONObject data = root.getJSONObject("data");
        messageHomeList.latestTimestamp = data.getLong("timestamp");
        messageHomeList.hasNext = (data.getInt("hasnext") > 0);
        LinkedList<WblogMessage> messages = new LinkedList<WblogMessage>();
        JSONArray jsonArray = data.getJSONArray("info");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject msg = jsonArray.getJSONObject(i);
            messages.addLast(new WblogMessage(msg));
        }
        messageHomeList.homeMsgList = messages;
        messageHomeList.isRegistered = true;
        Logger.d("WblogMessageHomeList", "over ");
        return messageHomeList;
    }
}
