/*
 * Binder stub for IImListener that forwards each incoming remote event straight to the matching
 * notify method on ImManagerImpl. The Runnable wrappers in this package carry the same payloads
 * into the same methods. This stub, however, calls the manager directly on whichever thread
 * delivers the call. onFriendListStatChanaged keeps that spelling because it overrides the
 * interface method, and it maps to notifyLoginStatusChanged. onMessageSendFailed has an empty
 * body, so a failed send reaches no manager method.
 */
package com.tencent.qplus.im;

import android.os.RemoteException;

import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.data.IImListener;
import com.tencent.qplus.data.Pair;

class ImListenerStub extends IImListener.Stub {
    /**
     * Every callback forwards to this manager, so the stub holds no state of its own.
     */
    final ImManagerImpl manager;

    ImListenerStub(ImManagerImpl imManagerImpl) {
        this.manager = imManagerImpl;
    }

    @Override
    public void onFriendListStatChanaged(int status) throws RemoteException {
        this.manager.notifyLoginStatusChanged(status);
    }

    @Override
    public void onNewChatMessageReceived() throws RemoteException {
        this.manager.notifyNewChatMessage();
    }

    @Override
    public void onMessageSendFailed(ChatMessage msg) throws RemoteException {
    }

    @Override
    public void onNewSystemMessageReceived() throws RemoteException {
        this.manager.notifyNewSystemMessage();
    }

    @Override
    public void onBuddyOnlineStatusChanged(BuddyInfo[] infos) throws RemoteException {
        this.manager.notifyBuddyOnlineStatusChanged(infos);
    }

    @Override
    public void onGroupInfoChanged(GroupInfo info) throws RemoteException {
        this.manager.notifyGroupInfoChanged(info);
    }

    @Override
    public void onDiscussInfoChanged(DiscussInfo info) throws RemoteException {
        this.manager.notifyDiscussInfoChanged(info);
    }

    @Override
    public void onGroupMaskSetup(GroupMaskData data) throws RemoteException {
        this.manager.notifyGroupMaskSetup(data);
    }

    @Override
    public void onRecentContactChanged(Contact[] contacts) throws RemoteException {
        this.manager.notifyRecentContactChanged(contacts);
    }

    @Override
    public void onBuddySigChanged(Pair[] sigData) throws RemoteException {
        this.manager.notifyBuddySigChanged(sigData);
    }

    @Override
    public void onBuddyRemarkChanged(BuddyInfo remarkData) throws RemoteException {
        this.manager.notifyBuddyRemarkChanged(remarkData);
    }
}
