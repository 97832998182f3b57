/*
 * Callable that ImSessionListenerBridge wraps in a FutureTask and posts to the manager's handler
 * to run the new-system-message listeners; call delegates to runNewSystemMessage.
 */
package com.tencent.android.pad.im.callback;

import com.tencent.qplus.data.Message;

import java.util.List;
import java.util.concurrent.Callable;

/* package */ 
class NewSystemMessageCall implements Callable {
   private final List messages;
   
   final ImSessionListenerBridge bridge;
   
   NewSystemMessageCall(ImSessionListenerBridge bridge, List messages) {
      this.bridge = bridge;
      this.messages = messages;
   }

   @Override
   public Object call() throws Exception {
      return this.runNewSystemMessage();
   }
   
   public Boolean runNewSystemMessage() throws Exception {
      // Delivers only the first message of the list; the boolean becomes the FutureTask's value.
      return bridge.owner.notifyNewSystemMessage((Message)messages.get(0));
   }
}
