/*
 * Listener contract that ImManagerImpExt dispatches remote session events to; listeners register
 * through addListener.
 */
package com.tencent.android.pad.im.callback;

import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.MessageSession;

import java.util.List;

public interface ImSessionCallback {

   /**
    * The results of all listeners are OR'ed together.
    */
   public abstract boolean onNewSystemMessage(Message msg);

   public abstract void onChatHistoryCleared();

   /**
    * The ids returned by all listeners are concatenated into one array.
    */
   public abstract String[] onChatSessionAdded(List<MessageSession> sessions);

   public abstract void onChatSessionCleared(String uin);

   public abstract void onChatSessionReaded(String... uins);

   public abstract void onChatSessionRemoved(String uin);

}
