/*
 * Feeds a list with the messages of one chat session at a time, chosen by id from the listener
 * passed in. The base adapter receives the user info and asks getTarget() for the session's peer
 * when rendering.
 */
package com.tencent.android.pad.adapter;

import com.tencent.android.pad.im.friend.ChatSessionListener;
import com.tencent.qplus.data.BaseInfo;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.android.pad.im.MessageSession;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.log.Logger;

public class MessageListAdapter extends AbstractMessageAdapter {

  private ChatSessionListener sessionManager;
  private MessageSession currentSession;

  public MessageListAdapter(ChatSessionListener sessionManager,
      BaseQQInfo myInfo, UserInfo userInfo) {
    super(myInfo, userInfo);
    this.sessionManager = sessionManager;

  }

  /**
   * Replaces the shown session and asks the list to redraw. If the listener returns null, getCount
   * reports zero and the list shows nothing.
   */
  public void selectSession(String id) {
    currentSession = sessionManager.getMessageSession(id);
    notifyDataSetChanged();
  }

  /**
   * The position doubles as the id, so ids shift when messages are inserted before a row.
   */
  public long getItemId(int position) {
    return position;
  }

  /**
   * Meaningful only after a session with messages is selected; otherwise getCount is zero and no
   * position is requested.
   */
  public Object getItem(int position) {
    return currentSession.messages.get(position);
  }

  public int getCount() {
    return currentSession == null || currentSession.messages == null ? 0
        : currentSession.messages.size();
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
    Logger.d("MessageListAdapter", "notifyDataSetChanged ");

  }

  @Override
  public void notifyDataSetInvalidated() {
    super.notifyDataSetInvalidated();
    Logger.d("MessageListAdapter", "notifyDataSetInvalidated ");

  }

  @Override
  protected BaseInfo getTarget() {
    return currentSession.target;
  }

}
