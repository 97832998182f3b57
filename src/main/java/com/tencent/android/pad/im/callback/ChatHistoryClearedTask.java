/*
 * Runnable that notifyChatHistoryCleared posts to mHandler when called off mThread; running it
 * calls that method again.
 */
package com.tencent.android.pad.im.callback;

/* package */ 
class ChatHistoryClearedTask implements Runnable {

   final ImManagerImpExt owner;
   
   ChatHistoryClearedTask(ImManagerImpExt owner) {
      this.owner = owner;
   }
   
   @Override
   public void run() {
      owner.notifyChatHistoryCleared();
   }

}
