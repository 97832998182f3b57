/*
 * Defines the callbacks the IM service uses to push events to a listener across processes over
 * Binder. The events are new messages, friend-list state, send failures, online status, and group,
 * mask, discussion and recent-contact changes. Stub is the receiving side: a listener subclasses
 * it, and onTransact turns each incoming transaction code into a call on the matching method.
 * Proxy is the sending side: each method packs its arguments into a Parcel and sends it one-way,
 * so the sender never waits. Both sides must agree on the descriptor, the numbers and the argument
 * layout, including the 1/0 marker before each nullable object.
 */
package com.tencent.android.pad.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.android.pad.im.dis.DiscussInfo;

/***
 * Imservice回调的方法 Imservice callback method
 */
public interface IImListener extends IInterface {
    /**
     * Through Proxy, any of these may throw RemoteException, for instance when the listener's
     * process has died.
     */
    public abstract void onNewChatMessageReceived() throws RemoteException;

    public abstract void onNewSystemMessageReceived() throws RemoteException;

    public abstract void onFriendListStatChanaged(int state) throws RemoteException;

    public abstract void onMessageSendFailed(ChatMessage msg) throws RemoteException;

    public abstract void onBuddyOnlineStatusChanged(BuddyInfo[] buddyList) throws RemoteException;

    public abstract void onGroupInfoChanged(GroupInfo group) throws RemoteException;

    public abstract void onGroupMaskSetup(GroupMaskData groupMaskTable)
            throws RemoteException;

    public abstract void onDiscussInfoChanged(DiscussInfo discuss) throws RemoteException;

    public abstract void onRecentContactChanged(Contact[] contacts) throws RemoteException;

    public static abstract class Stub extends Binder implements IImListener {

        /**
         * Written first by every Proxy call and checked by enforceInterface in onTransact; both
         * sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.tencent.android.pad.im.IImListener";

        /**
         * Proxy and Stub share these numbers; renumbering one side alone would route calls to the
         * wrong method.
         */
        static final int TRANSACTION_onNewChatMessageReceived = 1;

        static final int TRANSACTION_onNewSystemMessageReceived = 2;

        static final int TRANSACTION_onFriendListStatChanaged = 3;

        static final int TRANSACTION_onMessageSendFailed = 4;

        static final int TRANSACTION_onBuddyOnlineStatusChanged = 5;

        static final int TRANSACTION_onGroupInfoChanged = 6;

        static final int TRANSACTION_onGroupMaskSetup = 7;

        static final int TRANSACTION_onDiscussInfoChanged = 8;

        static final int TRANSACTION_onRecentContactChanged = 9;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface returns it and
            // asInterface skips the proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process, and
         * otherwise a new Proxy around the binder.
         */
        public static IImListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IImListener))) {
                return ((IImListener) iin);
            }

            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Handled codes return true without writing to reply, since every Proxy call is one-way
         * and passes no reply parcel.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers descriptor queries directly, without checking an interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onNewChatMessageReceived: {
                    // enforceInterface throws SecurityException when the token read is not
                    // DESCRIPTOR, so the method is never called.
                    data.enforceInterface(DESCRIPTOR);
                    this.onNewChatMessageReceived();
                    return true;
                }
                case TRANSACTION_onNewSystemMessageReceived: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onNewSystemMessageReceived();
                    return true;
                }
                case TRANSACTION_onFriendListStatChanaged: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onFriendListStatChanaged(data.readInt());
                    return true;
                }
                case TRANSACTION_onMessageSendFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the 1/0 marker Proxy writes: 0 gives null, otherwise
                    // ChatMessage.CREATOR reads the message that follows.
                    this.onMessageSendFailed((0 != data.readInt()) ? ChatMessage.CREATOR
                            .createFromParcel(data) : null);
                    return true;
                }
                case TRANSACTION_onBuddyOnlineStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArray returns null when Proxy wrote a null array, so
                    // implementations must accept a null buddyList.
                    this.onBuddyOnlineStatusChanged(data.createTypedArray(BuddyInfo.CREATOR));
                    return true;
                }
                case TRANSACTION_onGroupInfoChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same 1/0 marker scheme; the GroupInfo read back includes its whole member
                    // list.
                    this.onGroupInfoChanged((0 != data.readInt()) ? GroupInfo.CREATOR
                            .createFromParcel(data) : null);
                    return true;
                }
                case TRANSACTION_onGroupMaskSetup: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onGroupMaskSetup((0 != data.readInt()) ? GroupMaskData.CREATOR
                            .createFromParcel(data) : null);
                    return true;
                }
                case TRANSACTION_onDiscussInfoChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDiscussInfoChanged((0 != data.readInt()) ? DiscussInfo.CREATOR
                            .createFromParcel(data) : null);
                    return true;
                }
                case TRANSACTION_onRecentContactChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // As with buddies, a null contacts array on the sending side arrives as null
                    // here.
                    this.onRecentContactChanged(data.createTypedArray(Contact.CREATOR));
                    return true;
                }
            }
            // Codes not listed fall to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IImListener {
            /**
             * Binder of the listener object, usually in another process.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * 新的聊天消息接收
             */
            public void onNewChatMessageReceived() throws RemoteException {
                // Parcel.obtain takes a parcel from a pool; the finally block returns it even when
                // transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY with a null reply means transact returns without waiting, and
                    // exceptions thrown by the listener never come back here.
                    mRemote.transact(Stub.TRANSACTION_onNewChatMessageReceived, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * 新的系统消息接收
             */
            public void onNewSystemMessageReceived() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onNewSystemMessageReceived, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             *  Friend list change callback
             */
            public void onFriendListStatChanaged(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int goes out raw; Stub reads it back with readInt and passes it on
                    // unchanged.
                    _data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_onFriendListStatChanaged, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Send message failed callback
             */
            public void onMessageSendFailed(ChatMessage msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes marker 1 then the message, or marker 0 alone for null, matching the
                    // check in onTransact.
                    if (null != msg) {
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onMessageSendFailed, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * 好友在线状态的改变 onBuddyOnlineStatusChanged callback
             */
            public void onBuddyOnlineStatusChanged(BuddyInfo[] buddyList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedArray writes the length and then each element; a null array is
                    // written as -1 and arrives as null.
                    _data.writeTypedArray(buddyList, 0);
                    mRemote.transact(Stub.TRANSACTION_onBuddyOnlineStatusChanged, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * 群信息的改变 the change of group info
             */
            public void onGroupInfoChanged(GroupInfo group) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (null != group) {
                        _data.writeInt(1);
                        // The group's own writeToParcel sends its fields and its member list
                        // together.
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onGroupInfoChanged, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * 群消息屏蔽设置 group mask setup
             */
            public void onGroupMaskSetup(GroupMaskData groupMaskTable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (null != groupMaskTable) {
                        _data.writeInt(1);
                        // Sends the per-group mask map followed by globalMask.
                        groupMaskTable.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onGroupMaskSetup, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * 讨论组的信息 message of discuss forum
             */
            public void onDiscussInfoChanged(DiscussInfo discuss) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (null != discuss) {
                        _data.writeInt(1);
                        // Nullable like the other objects: marker 1 then the discussion, or 0
                        // alone.
                        discuss.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDiscussInfoChanged, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * 最近联系人的改变 the change of the recent contact.
             */
            public void onRecentContactChanged(Contact[] contacts) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same typed-array layout as onBuddyOnlineStatusChanged, read back with
                    // Contact.CREATOR.
                    _data.writeTypedArray(contacts, 0);
                    mRemote.transact(Stub.TRANSACTION_onRecentContactChanged, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
