/*
 * Receives session events from the IM service as an AIDL listener stub and forwards each to the
 * owning ImManagerImpExt. The two callbacks that return a value, new system message and chat
 * session added, run the listeners on owner.mThread: off that thread they wrap the work in a
 * FutureTask, post it to owner.mHandler and block on get until it finishes. The void callbacks
 * forward straight to the owner's notify methods, which do their own thread hop where they have
 * one.
 */
package com.tencent.android.pad.im.callback;

import android.os.RemoteException;

import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.IImSessionListener;
import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.MessageSession;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/* package */ 
class ImSessionListenerBridge extends IImSessionListener.Stub {
   
   final ImManagerImpExt owner;
   
   ImSessionListenerBridge(ImManagerImpExt owner) {
      this.owner = owner;
   }
   
   @Override
   public boolean onNewSystemMessage(List messages) throws RemoteException {
      boolean result = false;
      if (Thread.currentThread() == owner.mThread) {
         // Only the first message of the list is delivered; an empty list throws here, while on
         // the posted path the failure comes back as an ExecutionException, is logged, and the
         // result stays false.
         result = owner.notifyNewSystemMessage((Message)messages.get(0));
      } else {
         // run the callbacks on the manager's thread and wait for the result
         FutureTask task = new FutureTask(new NewSystemMessageCall(this, messages));
         owner.mHandler.post(task);
         try {
            // Blocks this thread until the posted task has run the listeners; on interrupt or
            // failure the result stays false.
            result = (Boolean)task.get();
         } catch (InterruptedException e) {
            Logger.e("ImManagerService", e);
         } catch (ExecutionException e) {
            Logger.e("ImManagerService", e);
         }
      }
      return result;
   }

   @Override
   public void onChatSessionRemoved(String uin) throws RemoteException {
      owner.notifyChatSessionRemoved(uin);
   }
   
   @Override
   public void onChatSessionReaded(String uins[]) throws RemoteException {
      owner.notifyChatSessionReaded(uins);
   }
   
   @Override
   public void onChatSessionCleared(String uin) throws RemoteException {
      owner.notifyChatSessionCleared(uin);
   }
   
   @Override
   public String[] onChatSessionAdded(List<MessageSession> sessions) throws RemoteException {
      String[] result = null;
      if (Thread.currentThread() == owner.mThread) {
         result = owner.notifyChatSessionAdded(sessions);
      } else {
         FutureTask task = new FutureTask(new ChatSessionAddedCall(this, sessions));
         owner.mHandler.post(task);
         try {
            result = (String[])task.get();
         } catch (InterruptedException e) {
            Logger.e("ImManagerService", e);
            // Failures yield an empty array rather than null, matching notifyChatSessionAdded with
            // no listeners.
            result = new String[0];
         } catch (ExecutionException e) {
            Logger.e("ImManagerService", e);
            result = new String[0];
         }
      }
      return result;
   }

   @Override
   public void onChatHistoryCleared() throws RemoteException {
      owner.notifyChatHistoryCleared();
   }
}
