/*
 * Runnable posted by notifyChatSessionCleared when called off mThread; running it calls that
 * method again with the same session id.
 */
package com.tencent.android.pad.im.callback;

/* package */ 
class ChatSessionClearedTask implements Runnable {
   private final String sessionId;
   
   final ImManagerImpExt owner;
   
   ChatSessionClearedTask(ImManagerImpExt owner, String sessionId) {
      this.owner = owner;
      this.sessionId = sessionId;
   }

   @Override
   public void run() {
      owner.notifyChatSessionCleared(sessionId);
   }
   
}
