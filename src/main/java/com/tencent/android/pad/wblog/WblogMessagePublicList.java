/*
 * Holds up to 20 public timeline messages. parse(String) reads a reply, stores its timestamp and
 * hasNext on the instance it is called on, and returns the messages. setData prepends such a list
 * to the held ones and trims the result. get and size read the held list.
 */
package com.tencent.android.pad.wblog;

import com.a.a.aP;
import com.tencent.android.pad.paranoid.IPandroidException;
import com.tencent.android.pad.paranoid.utils.HttpParams;
import com.tencent.qplus.log.Logger;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@aP
public class WblogMessagePublicList implements HttpParams<LinkedList<WblogMessage>> {
    
    private LinkedList<WblogMessage> publicMsgList = new LinkedList<WblogMessage>();
    
    private long latestTimestamp = 0;
    
    private boolean hasNext = false;
    
    public void putAtFront(WblogMessage wblogMessage) {
        publicMsgList.addFirst(wblogMessage);
    }
    
    public void putAtEnd(WblogMessage wblogMessage) {
        publicMsgList.addLast(wblogMessage);
    }
    
    public void putAtFront(List<WblogMessage> wblogs) {
        publicMsgList.addAll(0, wblogs);
    }
    
    public int size() {
        return publicMsgList.size();
    }
    
    public void clear() {
        publicMsgList.clear();
    }
    
    public WblogMessage get(int position) {
        return publicMsgList.get(position);
    }
    
    /**
     * New messages go first, and only the first 20 are kept. For example, 8 new plus 18 held gives
     * 26, which is cut to the 8 new and the first 12 held. The subList view is copied so that the
     * kept list stands alone.
     */
    @Override
    public void setData(LinkedList<WblogMessage> t) {
        publicMsgList.addAll(0, t);
        if (publicMsgList.size() > 20) {// 限制20条
            publicMsgList = new LinkedList<WblogMessage>(publicMsgList.subList(0, 20));
        }
    }
    
    @Override
    public String toJson(String method) {
        return "{\"retcode\":ok}"; // 未实现
    }
    
    @Override
    public LinkedList<WblogMessage> parse(InputStream is) throws Exception {
        return null; // 未实现
    }
    
    @Override
    public void parse(JSONObject jsonObj, String... methods) throws JSONException {}
    
    /**
     * Only ret 0 is accepted, and its info entries keep their order. Any other code throws
     * IPandroidException with -2 and a message carrying that code, leaving this instance's
     * timestamp and hasNext unchanged.
     */
    @Override
    public LinkedList<WblogMessage> parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        int ret = root.getInt("ret");
        if (ret == 0) {
            JSONObject data = root.getJSONObject("data");
            this.latestTimestamp = data.getLong("timestamp");
            this.hasNext = (data.getInt("hasnext") > 0);
            LinkedList<WblogMessage> messages = new LinkedList<WblogMessage>();
            JSONArray jsonArray = data.getJSONArray("info");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject msg = jsonArray.getJSONObject(i);
                messages.addLast(new WblogMessage(msg));
            }
            Logger.d("WblogMessagePublicList", "over");
            
            return messages;
        } else { // error code
            throw new IPandroidException(-2, "ret code:" + ret);
        }
    }
}
