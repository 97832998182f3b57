/*
 * Runnable posted by notifyChatSessionReaded when called off mThread; running it calls that method
 * again with the same id array.
 */
package com.tencent.android.pad.im.callback;

/* package */ 
class ChatSessionReadedTask implements Runnable {
   private final String[] sessionIds;
   
   final ImManagerImpExt owner;
   
   ChatSessionReadedTask(ImManagerImpExt owner, String[] sessionIds) {
      this.owner = owner;
      this.sessionIds = sessionIds;
   }

   @Override
   public void run() {
      owner.notifyChatSessionReaded(sessionIds);
   }
   
}
