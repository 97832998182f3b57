/*
 * Holds a message list and serves as the response handler that fills it. parseString turns a
 * response body into a new list, and deliver casts that result back and merges it. Each merge puts
 * the new batch in front and trims the list to 20. Parsing also records the server's timestamp and
 * has-next flag.
 */
package com.tencent.android.pad.wblog;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.android.pad.paranoid.CodedException;
import com.tencent.qplus.http.StringResponseHandler;
import com.tencent.qplus.log.Logger;

public class WblogCache implements StringResponseHandler {

  private LinkedList<WblogMessage> messages = new LinkedList<WblogMessage>();

  private long timestamp = 0;

  private boolean hasNext = false;

  @SuppressWarnings("unchecked")
  @Override
  public void deliver(final Object result, final String... extras) {
    merge((LinkedList<WblogMessage>) result, extras);
  }

  @Override
  public Object parseString(final String data, final String... extras) throws Exception {
    return parseList(data, extras);
  }

  public void prepend(final WblogMessage message) {
    messages.addFirst(message);
  }

  public void append(final WblogMessage message) {
    messages.addLast(message);
  }

  public void prependAll(final List<WblogMessage> messages) {
    this.messages.addAll(0, messages);
  }

  public int size() {
    return messages.size();
  }

  public void clear() {
    messages.clear();
  }

  public WblogMessage getMessage(final int index) {
    return messages.get(index);
  }

  public LinkedList<WblogMessage> parseList(final String data, final String[] extras) throws JSONException {
    JSONObject json = new JSONObject(data);
    // A nonzero ret throws a CodedException with code -2 before any field or the list changes.
    int ret = json.getInt("ret");
    if (ret != 0) {
      throw new CodedException(-2, "ret code:" + ret);
    }
    JSONObject dataJsonObject = json.getJSONObject("data");
    // timestamp and hasNext are written during parsing, before deliver merges the batch.
    timestamp = dataJsonObject.getLong("timestamp");
    // Any hasnext value above zero means true; zero or below means false.
    hasNext = dataJsonObject.getInt("hasnext") > 0;
    LinkedList<WblogMessage> buffer = new LinkedList<WblogMessage>();
    JSONArray messageJSONArray = dataJsonObject.getJSONArray("info");
    for (int i = 0; i < messageJSONArray.length(); i++) {
      JSONObject messageJson = messageJSONArray.getJSONObject(i);
      buffer.addLast(new WblogMessage(messageJson));
    }
    Logger.debug("WblogMessagePublicList", "over");
    return buffer;
  }

  public void merge(LinkedList<WblogMessage> mergeList, String... extras) {
    // The batch keeps its own order at index 0, and duplicates are not removed. With 15 held and
    // 10 new, 25 become 20: all 10 new plus the first 10 old ones.
    this.messages.addAll(0, mergeList);
    if (messages.size() > 20) {
      // subList is only a view, so it is copied into a new list before the old one is dropped.
      this.messages = new LinkedList<WblogMessage>(messages.subList(0, 20));
    }
  }

}
