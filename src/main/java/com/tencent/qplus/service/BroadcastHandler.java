/*
 * Turns queued service events into calls on every client registered in service.callbacks, with one
 * message code per event. Each broadcast case uses the same bracket: beginBroadcast gives the
 * client count, each client is called in turn, and finishBroadcast closes the pass, so a case must
 * not return between the two. A RemoteException from one client is swallowed so the remaining
 * clients still get the event. Two cases do other work instead: one renews the extended skey and
 * reschedules itself every 30 minutes, and the other restores a buddy's online status.
 */
package com.tencent.qplus.service;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.Pair;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;

class BroadcastHandler extends Handler {
    /**
     * Codes for Message.what; senders must post these exact values, because the switch ignores any
     * other code.
     */
    private static final int MSG_BROADCAST_STATUS = 0;
    private static final int MSG_BROADCAST_MSG = 100;
    private static final int MSG_BROADCAST_SYSTEMMSG = 200;
    private static final int MSG_BROADCAST_BUDDYSTATUS = 300;
    private static final int MSG_BROADCAST_GROUPINFO = 400;
    private static final int MSG_BROADCAST_RECENTCONTACTCHANGED = 500;
    private static final int MSG_BROADCAST_DISCUSSINFO = 700;
    private static final int MSG_BROADCAST_ALL_BUDDY_SIG = 800;
    private static final int MSG_BROADCAST_BUDDYREMARK = 900;
    private static final int MSG_REFRESH_SKEY = 10800;
    /**
     * Delay between skey refreshes in milliseconds: 1800000 ms is 30 minutes.
     */
    private static final int BROADCAST_EXTEND_SKEY_DELAY = 1800000;
    private static final int MSG_UPDATE_EXTEND_SKEY = 10900;

    /**
     * Owning service; it supplies the callback list, the shared friend-list state and the handler
     * that reschedules refreshes.
     */
    final ImManagerService service;

    BroadcastHandler(ImManagerService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // For the cases that carry data, msg.obj is cast without a check, so the sender must put
        // the matching type there.
        switch (msg.what) {
            case MSG_BROADCAST_STATUS:
                int status = msg.arg1;
                // Status 100 goes out only once: while friendListStat is already 100, a repeated
                // 100 is dropped so clients are not told twice that the list is ready.
                if (status == 100 && service.friendListStat == 100) {
                    break;
                }
                else if (status == 350) {
                    for (int i = 0, n = service.callbacks.beginBroadcast(); i < n; i++) {
                        try {
                            service.callbacks.getBroadcastItem(i).onGroupMaskSetup(ImManagerService.sGroupList.groupMaskData);
                        } catch (RemoteException e) {
                        }
                    }
                    service.callbacks.finishBroadcast();
                }
                else {
                	// Only 100 is remembered, and other statuses don't reset it. For example, 100
                	// then 200 then 100 broadcasts 100 and 200, and the second 100 is dropped.
                	if(status==100)
                		service.friendListStat = status;
                    for (int i = 0, n = service.callbacks.beginBroadcast(); i < n; i++) {
                        try {
                            service.callbacks.getBroadcastItem(i).onFriendListStatChanaged(status);
                        } catch (RemoteException e) {
                        }
                    }
                    service.callbacks.finishBroadcast();
                }
                break;
            case MSG_BROADCAST_MSG:
                for (int i = 0, n = service.callbacks.beginBroadcast(); i < n; i++) {
                    try {
                        service.callbacks.getBroadcastItem(i).onNewChatMessageReceived();
                    } catch (RemoteException e) {
                    }
                }
                service.callbacks.finishBroadcast();
                break;
            case MSG_BROADCAST_SYSTEMMSG:
                for (int i = 0, n = service.callbacks.beginBroadcast(); i < n; i++) {
                    try {
                        service.callbacks.getBroadcastItem(i).onNewSystemMessageReceived();
                    } catch (RemoteException e) {
                    }
                }
                service.callbacks.finishBroadcast();
                break;
            case MSG_BROADCAST_BUDDYSTATUS:
                for (int i = 0, n = service.callbacks.beginBroadcast(); i < n; i++) {
                    try {
                        service.callbacks.getBroadcastItem(i).onBuddyOnlineStatusChanged((BuddyInfo[])msg.obj);
                    } catch (RemoteException e) {
                    }
                }
                service.callbacks.finishBroadcast();
                break;
            case MSG_BROADCAST_GROUPINFO:
                for (int i = 0, n = service.callbacks.beginBroadcast(); i < n; i++) {
                    try {
                        service.callbacks.getBroadcastItem(i).onGroupInfoChanged((GroupInfo) msg.obj);
                    } catch (RemoteException e) {
                    }
                }
                service.callbacks.finishBroadcast();
                break;
            case MSG_BROADCAST_RECENTCONTACTCHANGED:
                // The sender must post an ArrayList of Contact.
                ArrayList<Contact> cts = (ArrayList<Contact>) msg.obj;
                // arr is sized to the list, so toArray fills and returns this same array for every
                // client instead of allocating one per call.
                Contact[] arr = new Contact[cts.size()];
                for(int i=0, n =  service.callbacks.beginBroadcast(); i<n; i++){
                    try{
                        service.callbacks.getBroadcastItem(i).onRecentContactChanged(cts.toArray(arr));
                    }
                    catch (RemoteException e){
                    }
                }
                service.callbacks.finishBroadcast();
                break;
            case MSG_BROADCAST_DISCUSSINFO:
                for(int i=0, n =  service.callbacks.beginBroadcast(); i<n; i++){
                    try{
                        service.callbacks.getBroadcastItem(i).onDiscussInfoChanged((DiscussInfo)msg.obj);
                    }
                    catch (RemoteException e){
                    }
                }
                service.callbacks.finishBroadcast();
                break;
            case MSG_BROADCAST_ALL_BUDDY_SIG:
                // Unchecked cast; the sender must post a Pair<String,String> array.
                Pair<String,String>[] sigs = (Pair<String,String>[]) msg.obj;
                for (int i = 0, n = service.callbacks.beginBroadcast(); i < n; i++) {
                    try {
                        service.callbacks.getBroadcastItem(i).onBuddySigChanged(sigs);
                    } catch (RemoteException e) {
                    }
                }
                service.callbacks.finishBroadcast();
                break;
            case MSG_BROADCAST_BUDDYREMARK:
                for (int i = 0, n = service.callbacks.beginBroadcast(); i < n; i++) {
                    try {
                        service.callbacks.getBroadcastItem(i).onBuddyRemarkChanged((BuddyInfo) msg.obj);
                    } catch (RemoteException e) {
                    }
                }
                service.callbacks.finishBroadcast();
                break;
            case MSG_REFRESH_SKEY:
                try {
                    // Fetches a fresh extended skey for the signed-in uin and stores it on the
                    // shared self info, then re-applies the current IM status through
                    // setLoginStatus.
                    String extendSkey = LoginFacade.getExtendSkey(ImManagerService.sSelfInfo.getUin());
                    ImManagerService.sSelfInfo.setSkey(extendSkey);
                    this.service.setLoginStatus(this.service.getImStatus());
                    Logger.v("extendSkey", "skey refreshed");
                } catch (IllegalStateException e) {

                } finally {
                    // Runs whether or not the refresh succeeded, so a swallowed
                    // IllegalStateException or any other failure still leaves the next refresh
                    // scheduled. Clearing pending refreshes first keeps repeated runs from piling
                    // up timers.
                    this.service.mHandler.removeMessages(MSG_REFRESH_SKEY);
                    this.service.mHandler.sendEmptyMessageDelayed(MSG_REFRESH_SKEY, (long) BROADCAST_EXTEND_SKEY_DELAY);
                }
                break;
            case MSG_UPDATE_EXTEND_SKEY:
                // The sender must post the buddy uin as a String.
                String buddyUin = (String) msg.obj;
                this.service.restoreOnlineStatus(buddyUin);
                break;
        }
    }
}
