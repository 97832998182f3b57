/*
 * Extends the base IM manager with a listener registry, a remote session listener and wrappers
 * around the service calls. Remote session events arrive on ImSessionListenerBridge, which calls
 * the package-private notify methods here; the cleared and readed notifications, and the bridge's
 * added and system-message paths, hop onto mHandler when not on mThread. Most service wrappers
 * call checkLoggedIn first and turn a RemoteException into the exception handleServiceDeath
 * returns. getInstance keeps one shared instance per process and refuses to build it in the
 * service or widget process.
 */
package com.tencent.android.pad.im.callback;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.android.pad.imservice.PadImManagerService;
import com.tencent.android.pad.paranoid.DesktopManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.IImSessionListener;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.MessageSession;
import com.tencent.qplus.data.SendFileCmdResult;
import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.im.ImManagerImpl;

import java.util.ArrayList;
import java.util.List;

public class ImManagerImpExt extends ImManagerImpl {
   
   /**
    * Put into the bind intent by bindService to carry the caller's package name, only outside the
    * service, widget and desktop processes.
    */
   public static final String EXTRA_PACKAGE_NAME = "com.tencent.android.pad.extra.EXTRA_PACKAGE_NAME";
   
   /**
    * Registered with the service in onServiceConnected; its callbacks feed the notify methods
    * below.
    */
   private IImSessionListener sessionListener = new ImSessionListenerBridge(this);
   
   private static final String TAG = "ImManagerImpExt";
   
   /**
    * Copy-on-write: null until the first add and never changed in place, since add and remove
    * publish a new array, so a notify loop keeps iterating the array it started with. Removing the
    * last listener leaves an empty array, not null.
    */
   private ImSessionCallback[] listeners;

   /**
    * Appends even if the listener is already present, so a listener added twice is notified twice.
    */
   public synchronized void addListener(ImSessionCallback listener) {
      if (listeners == null) {
         listeners = new ImSessionCallback[] { listener };
      } else {
         ImSessionCallback[] newListeners = new ImSessionCallback[listeners.length + 1];
         System.arraycopy(listeners, 0, newListeners, 0, listeners.length);
         newListeners[listeners.length] = listener;
         listeners = newListeners;
      }
   }
   
   public synchronized void removeListener(ImSessionCallback listener) {
      if (listeners == null) {
         return;
      }
      int found = -1;
      // Scans from the end, so with duplicates the last matching entry goes: removing A from [A,
      // B, A] finds index 2 and leaves [A, B].
      for (int i = listeners.length - 1; i >= 0; i--) {
         if (listeners[i].equals(listener)) {
            found = i;
            break;
         }
      }
      if (found != -1) {
         ImSessionCallback newListeners[] = new ImSessionCallback[listeners.length - 1];
         // Copies the entries before the match, then the tail after it shifted down one: removing
         // B from [A, B, C] copies A, then C into index 1. The tail copy is skipped when the match
         // was the last entry.
         System.arraycopy(listeners, 0, newListeners, 0, found);
         if (found + 1 < listeners.length) {
            System.arraycopy(listeners, found + 1, newListeners, found, newListeners.length - found);
         }
         listeners = newListeners;
      }
   }

   /* package */ Boolean notifyNewSystemMessage(Message message) {
      // Every listener is called because |= does not short-circuit; the result is true if any
      // listener returned true, and false with no listeners.
      boolean result = false;
      if (listeners != null) {
         for (ImSessionCallback l: listeners) {
            result |= l.onNewSystemMessage(message);
         }
      }
      return result;
   }
   
   /* package */ final void notifyChatHistoryCleared() {
      // Off mThread, a task posted to mHandler calls this method again; listeners are only
      // dispatched when the current thread is mThread.
      if (Thread.currentThread() != mThread) {
         mHandler.post(new ChatHistoryClearedTask(this));
      } else {
         if (listeners != null) {
            for (ImSessionCallback l : listeners) {
               l.onChatHistoryCleared();
            }
         }
      }
   }
   
   /* package */ final void notifyChatSessionRemoved(String uin) {
      // Has no thread check, so listeners run on whatever thread calls it.
      if (listeners != null) {
         for (ImSessionCallback l: listeners) {
            l.onChatSessionRemoved(uin);
         }
      }
   }
   
   /* package */ final void notifyChatSessionCleared(String uin) {
      // Same thread hop as notifyChatHistoryCleared, with the session id carried in the task.
      if (Thread.currentThread() != mThread) {
         mHandler.post(new ChatSessionClearedTask(this, uin));
      } else {
         if (listeners != null) {
            for (ImSessionCallback l: listeners) {
               l.onChatSessionCleared(uin);
            }
         }
      }
   }
   
   /* package */ void notifyChatSessionReaded(String uins[]) {
      if (Thread.currentThread() != mThread) {
         mHandler.post(new ChatSessionReadedTask(this, uins));
      } else {
         if (listeners != null) {
            for (ImSessionCallback l: listeners) {
               l.onChatSessionReaded(uins);
            }
         }
      }
   }

   /* package */ String[] notifyChatSessionAdded(List<MessageSession> sessions) {
      // Concatenates each listener's returned ids in listener order, so returns [a] and [b, c]
      // give [a, b, c]. With no listener array the result is empty, never null. Runs on the
      // caller's thread; the bridge does the hop.
      if (listeners != null) {
         List<String> result = new ArrayList<String>();
         for (ImSessionCallback l: listeners) {
            for (String ret: l.onChatSessionAdded(sessions)) {
               result.add(ret);
            }
         }
         return result.toArray(new String[result.size()]);
      } else {
         return new String[0];
      }
   }
   
   protected ImManagerImpExt(Context context) {
      super(context);
   }
   
   @Override
   protected void bindService(Context context, Intent intent) {
      // Tags the intent with this app's package name only when running outside the service, widget
      // and desktop processes.
      if (!BaseDesktopApplication.isServiceOrWidgetProcess 
               && !BaseDesktopApplication.isDesktopProcess) {
         intent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
      }
      super.bindService(context, intent);
   }
   
   @Override
   protected boolean isAutoBindEnabled() {
      // True only when the running-service list holds PadImManagerService from the desktop
      // application's package and that entry is started; the scan stops at the first match, so a
      // matching entry that is not started gives false.
      boolean result = false;
      ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
      // Integer.MAX_VALUE asks for every running service rather than a capped list.
      List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
      for (int i = 0; i < services.size(); i++) {
         ActivityManager.RunningServiceInfo ri = services.get(i);
         if (BaseDesktopApplication.instance.getPackageName().equals(ri.service.getPackageName())
                  && PadImManagerService.class.getName().equals(ri.service.getClassName())) {
            if (ri.started) {
               result = true;
            }
            break;
         }
      }
      return result;
   }
   
   /**
    * Pattern for the wrappers below: checkLoggedIn first, then the remote call; a RemoteException
    * is handed to handleServiceDeath, and the exception it returns is thrown.
    */
   public UserInfo getMyInfo() throws ImException {
      checkLoggedIn();
      try {
         return imService.getMyInfo();
      } catch (RemoteException e) {
         throw handleServiceDeath(e);
      }
   }
   
   public void changeOnlineStatus(int stat) throws ImException {
      checkLoggedIn();
      try {
         imService.changeOnlineStatus(stat);
      } catch (RemoteException e) {
         throw handleServiceDeath(e);
      }
   }

   /**
    * This wrapper and the next six call the service without checkLoggedIn.
    */
   public List getChatMessageAfter(long msgId, int num, int last) throws ImException {
      try {
         return imService.getChatMessageAfter(msgId, num, last);
      } catch (RemoteException e) {
         throw handleServiceDeath(e);
      }
   }

   public List getSystemMessageAfter(long msgId, int num, int last) throws ImException{
      try{
         return imService.getSystemMessageAfter(msgId, num, last);
      }catch (RemoteException e) {
         throw handleServiceDeath(e);
      }
   }
   
   public void addFriend(StrangerInfo info) throws ImException{
      try {
         imService.addFriend(info);
      }catch (RemoteException e) {
         throw handleServiceDeath(e);
      }
   }
   
   public DiscussInfo createDiscussGroup(long did, int infotag ,String name, String markname,String[]uins)throws ImException{
      try {
         return imService.createDiscussGroup(did, infotag, name, markname, uins);
      } catch (RemoteException e) {
         throw handleServiceDeath(e);
      }
   }
   
   public int quitDiscussGroup(long did, DiscussInfo info) throws ImException{
      try {
         return imService.quitDiscussGroup(did, info);
      }catch(RemoteException e){
         throw handleServiceDeath(e);
      }
   }
   
   public int modifyDiscussGroupTitle(long did, DiscussInfo info, String newName)throws ImException{
      try {
         return imService.modifyDiscussGroupTitle(did, info, newName);
      }catch(RemoteException e){
         throw handleServiceDeath(e);
      }
   }

   public DiscussInfo addDiscussGroupMember(long did, DiscussInfo info, String[] uins)throws ImException{
      try {
         return imService.addDiscussGroupMember(did, info, uins);
      }catch (RemoteException e) {
         throw handleServiceDeath(e);
      }
   }

   @Override
   protected void onServiceConnected(ComponentName name, IBinder binder) {
      // The base class handles the connection first; then sessionListener is registered so remote
      // session events reach this manager.
      super.onServiceConnected(name, binder);
      try {
         imService.addSessionListener(sessionListener);
      } catch (RemoteException e) {
         // The exception returned here is not thrown, so setup goes on to the desktop refresh.
         handleServiceDeath(e);
      }
      
      if (BaseDesktopApplication.isDesktopEnabled) {
         DesktopManager.getInstance().refreshDesktop();
      }
   }
   
   @Override
   public boolean isLoggedIn() throws ImException {
      // Returns true when it starts the login activity, which happens only when imStatus is 0 and
      // binding is not in progress; otherwise it returns false and starts nothing. login relies on
      // this side effect.
      if (imStatus == 0 && bindStatus != BindStatus.BINDING) {
         Intent intent = new Intent();
         // NEW_TASK lets startActivity run from a non-Activity context such as the application
         // instance getInstance passes; REORDER_TO_FRONT and CLEAR_TOP bring an existing login
         // screen forward.
         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                  | Intent.FLAG_ACTIVITY_CLEAR_TOP
                  | Intent.FLAG_ACTIVITY_NEW_TASK);
         // Tells the login screen whether the desktop is currently in front.
         intent.putExtra("com.tencent.android.pad.extra.EXTRA_FRONT_RUNNGING", DesktopManager.getInstance().isFrontRunning());
         intent.setClassName("com.tencent.android.pad", "com.tencent.android.pad.im.ui.RequestLoginActivity");
         try {
            mContext.startActivity(intent);
         } catch (ActivityNotFoundException e) {
            throw new ImException("can't find login activity,did't you installed qq for pad?", e);
         }
         return true;
      } else {
         return false;
      }
   }
   
   /**
    * The widgets' login buttons: opens the login screen when not logged in (see isLoggedIn).
    */
   public void login() throws ImException {
      // The boolean from isLoggedIn is discarded; only the launch matters.
      isLoggedIn();
   }
   
   public void clearChatMessageLog(String uin) throws ImException {
      checkLoggedIn();
      try {
         imService.clearChatMessageLog(uin);
      } catch (RemoteException e) {
         throw handleServiceDeath(e);
      }
   }
   
   public void setReaded(boolean isSysMsg, String uin, long _msgid)
            throws ImException {
      checkLoggedIn();
      try {
         Logger.d("MessageBOService", "setReaded:isSys:" + isSysMsg + ",uin:" + uin + ",msgId:" + _msgid);
         imService.setReaded(isSysMsg, uin, _msgid);
      } catch (RemoteException e) {
         throw handleServiceDeath(e);
      }
   }

   public void clearChatSession(String uin) throws ImException {
      checkLoggedIn();
      try {
         imService.clearChatSession(uin);
      } catch (RemoteException e) {
         throw handleServiceDeath(e);
      }
   }
   
   public void removedChatSession(String uin) throws ImException {
      checkLoggedIn();
      try {
         imService.removedChatSession(uin);
      } catch (RemoteException e) {
         throw handleServiceDeath(e);
      }
   }
   
   @SuppressWarnings("unchecked")
   public List<MessageSession> getChatSessions() throws ImException {
      checkLoggedIn();
      try {
         return imService.getChatSessions();
      } catch (RemoteException e) {
         throw handleServiceDeath(e);
      }
   }
   
   @SuppressWarnings("unchecked")
   public List<Message> getSystemMessages() throws ImException {
      checkLoggedIn();
      try {
         return imService.getSystemMessages();
      } catch (RemoteException e) {
         throw handleServiceDeath(e);
      }
   }
   
   public void newChatSession(String uin) throws ImException {
      checkLoggedIn();
      try {
         imService.newChatSession(uin);
      } catch (RemoteException e) {
         throw handleServiceDeath(e);
      }
   }
   
   public boolean modifySignature(String signature) throws ImException {
      checkLoggedIn();
      try {
         return imService.modifySignature(signature);
      } catch (RemoteException e) {
         throw handleServiceDeath(e);
      }
   }

   public String acceptRecvFile(String uin, String sender, int fid, String filename,
            String saveFilePath, int nSize, String serverAddr) {
      // Remote failures are logged and swallowed here, so callers see null, and -1 from
      // refuseRecvFile, instead of an exception.
      String result = null;
      try {
         result = imService.acceptRecvFile(uin, sender, fid, filename, saveFilePath, nSize, serverAddr);
      } catch (RemoteException e) {
         Logger.e(TAG, e);
      }
      return result;
   }

   public int refuseRecvFile(String uin, int fid) {
      int result = -1;
      try{
         result = imService.refuseRecvFile(uin, fid);
      }catch(RemoteException e){
         Logger.e(TAG, e);
      }
      
      return result;
   }
   
   public int commitFileTransferResult(String ip, int port, 
                                       int isSend, int fid) {
      try {
         // Returns -1 both when imService is null and when the remote call fails.
         if(imService != null){
            return imService.commitFileTransferResult(ip, port, isSend, fid);
         }
      } catch (RemoteException e) {
         Logger.e(TAG, e);
      }
      return -1;
   }

   public SendFileCmdResult sendFile(String targetId, String srcPath, int bussId) 
            throws ImException {
      // Logs the RemoteException before throwing, which the other wrappers do not.
      checkLoggedIn();
      try {
         return imService.sendFile(targetId, srcPath, bussId);
      } catch (RemoteException e) {
         Logger.e(TAG, e);
         throw handleServiceDeath(e);
      }
   }

   public String acceptRecvPic(String sender, String srcIp, int srcPort, 
                               String srcKey, String dstFile, String fileType) 
            throws RemoteException {
      // No login check and no handleServiceDeath: a RemoteException reaches the caller as is, here
      // and in acceptRecvCFace.
      return imService.acceptRecvPic(sender, srcIp, srcPort, srcKey, 
                                     dstFile, fileType);
   }

   // the extra int argument is not passed on to the service
   public String acceptRecvCFace(String sender, String fileName, int size, 
                                 String savePath, String skey, int extra, String rkey) 
                                  throws RemoteException {
      return imService.acceptRecvCFace(sender, fileName, 
                                       size, savePath, skey, rkey);
   }
   
   public void sendFackSysMessage(ChatMessage message) 
      throws ImException {
   checkLoggedIn();
   try {
      imService.sendFackSysMessage(message);
   } catch (RemoteException e) {
      throw handleServiceDeath(e);
   }
   }
   /**
    * Per-process singleton, created lazily under the class lock in getInstance.
    */
   private static ImManagerImpExt instance;
   
   public synchronized static ImManagerImpExt getInstance(){
      // Only usable in processes other than the service or widget ones.
      if(BaseDesktopApplication.isServiceOrWidgetProcess) {
         throw new IllegalStateException("Can't call in service or widget process");
      }
      if(instance == null){
         instance = new ImManagerImpExt(BaseDesktopApplication.instance);
      }
      return instance;
   }
   
   public void updateBuddySig(String bSignature) throws ImException{
      checkLoggedIn();
      try{
         imService.updateBuddySig(bSignature);
      }catch(RemoteException e){
         throw handleServiceDeath(e);
      }
   }
}
