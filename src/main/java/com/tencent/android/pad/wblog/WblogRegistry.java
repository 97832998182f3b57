/*
 * Holds the home message list and whether the account is registered, and parses and merges server
 * responses for it. parseString builds a separate WblogRegistry, or null when ret is 1, and
 * deliver passes it to merge. merge copies its registered flag and, if registered, adds its
 * messages as extras[0] says. getTimestamp gives the server timestamp or the last message's send
 * time, depending on the timeline type.
 */
package com.tencent.android.pad.wblog;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tencent.qplus.http.StringResponseHandler;
import com.tencent.qplus.log.Logger;

public class WblogRegistry implements StringResponseHandler {

  private LinkedList<WblogMessage> messages = new LinkedList<WblogMessage>();

  private long timestamp = 0;

  private boolean hasNext = false;

  private boolean registered = false;

  @Override
  public void deliver(final Object result, final String... extras) {
    merge((WblogRegistry) result, extras);
  }

  @Override
  public Object parseString(final String data, final String... extras) throws Exception {
    return parseList(data, extras);
  }

  public boolean isEmpty() {
    return null == messages || messages.size() == 0;
  }

  public boolean isRegistered() {
    return registered;
  }

  public long getTimestamp(final WblogDataFacade.WblogTimelineType type) {
    if ("0".equals(type.value) || "2".equals(type.value)) {
      return timestamp;
    } else {
      // Send time in seconds, e.g. 1500000000123 ms gives 1500000000; getLast throws on an empty
      // list, so check isEmpty first.
      return messages.getLast().getSendTimestamp().getTime() / 1000;
    }

  }

  public boolean hasNext() {
    return hasNext;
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
    // registered is reset too, so isRegistered stays false until a registered response is merged.
    registered = false;
  }

  public WblogMessage getMessage(final int index) {
    return messages.get(index);
  }

  public WblogRegistry parseList(final String data, final String[] extras) throws Exception {
    // Parsing starts at the first '{', skipping any prefix; if none is present, substring(-1)
    // throws.
    String jsonString = data.substring(data.indexOf("{"));
    WblogRegistry registry = new WblogRegistry();
    JSONObject json = new JSONObject(jsonString);
    int ret = json.getInt("ret");
    // Ret 2 gives an empty unregistered registry, so merge only clears the flag; ret 1 gives null,
    // which merge ignores. Any other code is parsed as data.
    switch (ret) {
      case 0:
        break;
      case 2:
        Logger.debug("WblogMessageHomeList", "not registered");
        registry.registered = false;
        return registry;
      case 1:
        Logger.debug("WblogMessageHomeList", "no new msg");
        return null;
      default:
        break;
    }
    JSONObject dataJsonObject = json.getJSONObject("data");
    registry.timestamp = dataJsonObject.getLong("timestamp");
    registry.hasNext = dataJsonObject.getInt("hasnext") > 0;
    LinkedList<WblogMessage> buffer = new LinkedList<WblogMessage>();
    JSONArray messageJSONArray = dataJsonObject.getJSONArray("info");
    for (int i = 0; i < messageJSONArray.length(); i++) {
      JSONObject messageJson = messageJSONArray.getJSONObject(i);
      buffer.addLast(new WblogMessage(messageJson));
    }
    registry.messages = buffer;
    registry.registered = true;
    Logger.debug("WblogMessageHomeList", "over ");
    return registry;
  }

  public void merge(WblogRegistry mergeRegistry, String... extras) {
    if (null != mergeRegistry) {
      registered = mergeRegistry.registered;
      if (registered) {
        // When registered, extras must carry a time type in slot 0, or this throws.
        final String timeType = extras[0];
        // "0" prepends the batch and cuts the list to its first 20 messages.
        if ("0".equals(timeType)) {
          Logger.debug("WblogMessageHomeList", "frist or up ");
          this.messages.addAll(0, mergeRegistry.messages);
          if (messages.size() > 20) {
            this.messages = new LinkedList<WblogMessage>(messages.subList(0, 20));
          }
        } else if ("1".equals(timeType)) {
          Logger.debug("WblogMessageHomeList", "down ");
          // "1" appends the batch at the end with no cap.
          this.messages.addAll(this.messages.size(), mergeRegistry.messages);
        } else if ("2".equals(timeType)) {
          // "2" prepends like "0" but does not trim.
          this.messages.addAll(0, mergeRegistry.messages);
        }
        // Timestamp and hasNext take the newest response's values even when extras[0] is none of
        // the three types and no messages were added.
        this.timestamp = mergeRegistry.timestamp;
        this.hasNext = mergeRegistry.hasNext;
      }
    }
  }

}
