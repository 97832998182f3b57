/*
 * Defines a Binder callback interface that carries instant-messaging events (new messages, failed
 * sends, buddy, group, discussion and contact changes) from one process to a listener in another.
 * The nested Stub is the receiving side: it reads a transaction code and its arguments from a
 * Parcel and calls the matching abstract method. The nested Proxy is the sending side: for each
 * method it writes the interface token and arguments and transacts with the same code. Every call
 * is one-way, so the sender never waits for the listener and gets no result back. A single object
 * argument is preceded by an int presence flag so that null can be sent.
 */
package com.tencent.qplus.data;

/**
 * All methods return void and the Proxy sends them one-way, so nothing an implementation returns
 * or throws is passed back to the sender.
 */
public interface IImListener extends android.os.IInterface {
    public void onNewChatMessageReceived() throws android.os.RemoteException;

    public void onNewSystemMessageReceived() throws android.os.RemoteException;

    /**
     * The status int is passed through unchanged by writeInt on the Proxy side and readInt on the
     * Stub side.
     */
    public void onFriendListStatChanaged(int status) throws android.os.RemoteException;

    /**
     * msg may be null; the Proxy sends a 0 flag for it and the Stub then passes null to the
     * implementation.
     */
    public void onMessageSendFailed(com.tencent.qplus.data.ChatMessage msg) throws android.os.RemoteException;

    /**
     * Arrays go through writeTypedArray/createTypedArray, so a null array arrives as null and null
     * elements stay null.
     */
    public void onBuddyOnlineStatusChanged(com.tencent.qplus.data.BuddyInfo[] buddyInfos) throws android.os.RemoteException;

    public void onBuddySigChanged(com.tencent.qplus.data.Pair[] pairs) throws android.os.RemoteException;

    public void onGroupInfoChanged(com.tencent.qplus.data.GroupInfo groupInfo) throws android.os.RemoteException;

    public void onGroupMaskSetup(com.tencent.qplus.data.GroupMaskData groupMaskData) throws android.os.RemoteException;

    public void onDiscussInfoChanged(com.tencent.qplus.data.DiscussInfo discussInfo) throws android.os.RemoteException;

    public void onRecentContactChanged(com.tencent.qplus.data.Contact[] contact) throws android.os.RemoteException;

    public void onBuddyRemarkChanged(com.tencent.qplus.data.BuddyInfo buddyInfo) throws android.os.RemoteException;


    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.tencent.qplus.data.IImListener {
        /**
         * Written as the first item of every call by the Proxy and checked by enforceInterface in
         * the Stub; it is also the key queryLocalInterface uses, so both sides must use the
         * identical string.
         */
        private static final java.lang.String DESCRIPTOR = "com.tencent.qplus.data.IImListener";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface on this binder
            // return the Stub itself, which is how asInterface spots a listener in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.tencent.qplus.data.IImListener interface,
         * generating a proxy if needed.
         */
        public static com.tencent.qplus.data.IImListener asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // When the binder belongs to a Stub in this process, the Stub itself is returned and
            // calls become plain Java calls on the caller's thread, with no parceling and no
            // one-way behaviour.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.tencent.qplus.data.IImListener))) {
                return ((com.tencent.qplus.data.IImListener) iin);
            }
            // Any other binder is remote, so calls on it must be parceled and sent through a
            // Proxy.
            return new com.tencent.qplus.data.IImListener.Stub.Proxy(obj);
        }

        /**
         * Returning itself lets a Stub be handed to another process as an IBinder.
         */
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Runs for each incoming transaction; every case checks the token first and then reads the
         * arguments in exactly the order the Proxy wrote them.
         */
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query, the one case here that writes into
                // reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onNewChatMessageReceived: {
                    // Rejects a parcel whose leading token is not DESCRIPTOR, so a code meant for
                    // another interface is not read as one of these calls.
                    data.enforceInterface(DESCRIPTOR);
                    // No reply is written because the sender transacted one-way with no reply
                    // parcel.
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
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onFriendListStatChanaged(_arg0);
                    return true;
                }
                case TRANSACTION_onMessageSendFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    com.tencent.qplus.data.ChatMessage _arg0;
                    // The leading int is the Proxy's presence flag: 0 means null; any other value
                    // means the object's fields follow and CREATOR reads them.
                    if ((0 != data.readInt())) {
                        _arg0 = com.tencent.qplus.data.ChatMessage.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onMessageSendFailed(_arg0);
                    return true;
                }
                case TRANSACTION_onBuddyOnlineStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    com.tencent.qplus.data.BuddyInfo[] _arg0;
                    // createTypedArray returns null when the Proxy wrote a null array.
                    _arg0 = data.createTypedArray(com.tencent.qplus.data.BuddyInfo.CREATOR);
                    this.onBuddyOnlineStatusChanged(_arg0);
                    return true;
                }
                case TRANSACTION_onBuddySigChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    com.tencent.qplus.data.Pair[] _arg0;
                    _arg0 = data.createTypedArray(com.tencent.qplus.data.Pair.CREATOR);
                    this.onBuddySigChanged(_arg0);
                    return true;
                }
                case TRANSACTION_onGroupInfoChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    com.tencent.qplus.data.GroupInfo _arg0;
                    // Same presence-flag framing as onMessageSendFailed.
                    if ((0 != data.readInt())) {
                        _arg0 = com.tencent.qplus.data.GroupInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onGroupInfoChanged(_arg0);
                    return true;
                }
                case TRANSACTION_onGroupMaskSetup: {
                    data.enforceInterface(DESCRIPTOR);
                    com.tencent.qplus.data.GroupMaskData _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = com.tencent.qplus.data.GroupMaskData.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onGroupMaskSetup(_arg0);
                    return true;
                }
                case TRANSACTION_onDiscussInfoChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    com.tencent.qplus.data.DiscussInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = com.tencent.qplus.data.DiscussInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onDiscussInfoChanged(_arg0);
                    return true;
                }
                case TRANSACTION_onRecentContactChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    com.tencent.qplus.data.Contact[] _arg0;
                    // Same typed-array framing as the buddy list, so a null array stays null.
                    _arg0 = data.createTypedArray(com.tencent.qplus.data.Contact.CREATOR);
                    this.onRecentContactChanged(_arg0);
                    return true;
                }
                case TRANSACTION_onBuddyRemarkChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    com.tencent.qplus.data.BuddyInfo _arg0;
                    // Same presence-flag framing; a 0 flag delivers null to onBuddyRemarkChanged.
                    if ((0 != data.readInt())) {
                        _arg0 = com.tencent.qplus.data.BuddyInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onBuddyRemarkChanged(_arg0);
                    return true;
                }
            }
            // Codes not listed here go to Binder's default handling, which serves the framework's
            // own codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side: wraps a remote binder and turns each interface call into one parceled
         * transaction.
         */
        private static class Proxy implements com.tencent.qplus.data.IImListener {
            /**
             * Every call goes through this binder's transact; the Proxy holds no other state.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onNewChatMessageReceived() throws android.os.RemoteException {
                // The parcel comes from Parcel's pool and is recycled in finally, so it is
                // returned even when transact throws RemoteException.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    // The token goes first because the Stub checks it before reading any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for
                    // onNewChatMessageReceived to run.
                    mRemote.transact(Stub.TRANSACTION_onNewChatMessageReceived, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onNewSystemMessageReceived() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onNewSystemMessageReceived, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onFriendListStatChanaged(int status) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token, matching the Stub's single readInt.
                    _data.writeInt(status);
                    mRemote.transact(Stub.TRANSACTION_onFriendListStatChanaged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onMessageSendFailed(com.tencent.qplus.data.ChatMessage msg) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null msg is sent as the token followed by a lone 0; a non-null one as 1
                    // followed by its own fields, for example 1 and then whatever
                    // ChatMessage.writeToParcel writes.
                    if ((msg != null)) {
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onMessageSendFailed, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onBuddyOnlineStatusChanged(com.tencent.qplus.data.BuddyInfo[] buddyInfos) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 write the elements as plain values; the Stub rebuilds them with
                    // BuddyInfo.CREATOR.
                    _data.writeTypedArray(buddyInfos, 0);
                    mRemote.transact(Stub.TRANSACTION_onBuddyOnlineStatusChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onBuddySigChanged(com.tencent.qplus.data.Pair[] pairs) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Pairs travel like the buddy array and are rebuilt with Pair.CREATOR.
                    _data.writeTypedArray(pairs, 0);
                    mRemote.transact(Stub.TRANSACTION_onBuddySigChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onGroupInfoChanged(com.tencent.qplus.data.GroupInfo groupInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same 1/0 presence framing as msg, read back by the matching Stub case.
                    if ((groupInfo != null)) {
                        _data.writeInt(1);
                        groupInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onGroupInfoChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onGroupMaskSetup(com.tencent.qplus.data.GroupMaskData groupMaskData) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null groupMaskData is sent as a bare 0, which the Stub turns back into
                    // null.
                    if ((groupMaskData != null)) {
                        _data.writeInt(1);
                        groupMaskData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onGroupMaskSetup, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onDiscussInfoChanged(com.tencent.qplus.data.DiscussInfo discussInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same presence framing for the discussion object.
                    if ((discussInfo != null)) {
                        _data.writeInt(1);
                        discussInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDiscussInfoChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onRecentContactChanged(com.tencent.qplus.data.Contact[] contact) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Contacts travel as a typed array, rebuilt with Contact.CREATOR.
                    _data.writeTypedArray(contact, 0);
                    mRemote.transact(Stub.TRANSACTION_onRecentContactChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onBuddyRemarkChanged(com.tencent.qplus.data.BuddyInfo buddyInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same presence framing; the Stub reads it with BuddyInfo.CREATOR as for the
                    // buddy array.
                    if ((buddyInfo != null)) {
                        _data.writeInt(1);
                        buddyInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Like every method here, this is sent one-way, so the remote listener runs
                    // after this call has returned.
                    mRemote.transact(Stub.TRANSACTION_onBuddyRemarkChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION in method order, and the Proxy and Stub
         * use the same constants; reordering or inserting methods shifts the numbers and breaks a
         * peer built with the old ones. For example, onMessageSendFailed is FIRST_CALL_TRANSACTION
         * + 3.
         */
        static final int TRANSACTION_onNewChatMessageReceived = (android.os.IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_onNewSystemMessageReceived = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onFriendListStatChanaged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onMessageSendFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onBuddyOnlineStatusChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onBuddySigChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onGroupInfoChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onGroupMaskSetup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onDiscussInfoChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onRecentContactChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        /**
         * The highest code is FIRST_CALL_TRANSACTION + 10, so an added method would take + 11.
         */
        static final int TRANSACTION_onBuddyRemarkChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    }
}
