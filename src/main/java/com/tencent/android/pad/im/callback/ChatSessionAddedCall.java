/*
 * Callable the bridge wraps in a FutureTask and posts to the manager's handler, so
 * notifyChatSessionAdded runs there and its id array comes back through the task's get.
 */
package com.tencent.android.pad.im.callback;

import java.util.List;
import java.util.concurrent.Callable;

/* package */ 
class ChatSessionAddedCall implements Callable<String[]> {
   private final List sessions;
   
   final ImSessionListenerBridge bridge;
   
   ChatSessionAddedCall(ImSessionListenerBridge bridge, List sessions) {
      this.bridge = bridge;
      this.sessions = sessions;
   }

   @Override
   public String[] call() throws Exception {
      return this.runChatSessionAdded();
   }
   
   public String[] runChatSessionAdded() throws Exception {
      return bridge.owner.notifyChatSessionAdded(sessions);
   }
   
}
