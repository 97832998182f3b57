/*
 * Defines a Binder IPC callback contract for chat session events. Stub receives incoming
 * transactions and dispatches them to the implementing methods, and Proxy turns each call into a
 * Parcel sent to a remote binder. Callers get an instance through Stub.asInterface, which returns
 * the object itself within one process and a Proxy otherwise. Each method has its own transaction
 * code, and Proxy and Stub must write and read arguments in the same order. Removed, cleared and
 * readed calls are one-way; the other three wait for a reply that carries an exception status and,
 * for two of them, a result.
 */
package com.tencent.android.pad.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IImSessionListener extends IInterface {
    public void onChatSessionRemoved(String user) throws RemoteException;

    public void onChatSessionCleared(String user) throws RemoteException;

    public void onChatSessionReaded(String[] user) throws RemoteException;

    /**
     * The list is sent with Parcel.writeList, so its elements must be types Parcel can write
     * generically, and the receiver resolves them with the Stub class's loader.
     */
    public boolean onNewSystemMessage(List sysMessage) throws RemoteException;

    public void onChatHistoryCleared() throws RemoteException;

    /**
     * The returned array travels back to the caller in the reply parcel.
     */
    public String[] onChatSessionAdded(List<MessageSession> ms) throws RemoteException;

    public static abstract class Stub extends Binder implements IImSessionListener {
        /**
         * The Proxy writes this token first in every request, and enforceInterface checks it, so
         * both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.tencent.android.pad.im.IImSessionListener";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; the numbering follows this list, not the
         * method order above, and must match between Stub and Proxy.
         */
        static final int TRANSACTION_onChatSessionAdded = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onChatSessionRemoved = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onChatSessionCleared = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onChatSessionReaded = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onNewSystemMessage = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onChatHistoryCleared = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object when the binder
            // is used in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a local binder that implements the interface is cast and
         * called directly; any other binder is wrapped in a Proxy.
         */
        public static IImSessionListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IImSessionListener)) {
                return (IImSessionListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the standard descriptor query without calling any listener method.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onChatSessionAdded: {
                    data.enforceInterface(DESCRIPTOR);
                    // Rebuilds each MessageSession with its CREATOR, matching the Proxy's
                    // writeTypedList.
                    String[] result = onChatSessionAdded(data.createTypedArrayList(MessageSession.CREATOR));
                    // The no-exception header must come before the result, because the Proxy calls
                    // readException before createStringArray.
                    reply.writeNoException();
                    reply.writeStringArray(result);
                    return true;
                }
                case TRANSACTION_onChatSessionRemoved: {
                    data.enforceInterface(DESCRIPTOR);
                    // One-way call: nothing is written to the reply.
                    onChatSessionRemoved(data.readString());
                    return true;
                }
                case TRANSACTION_onChatSessionCleared: {
                    data.enforceInterface(DESCRIPTOR);
                    onChatSessionCleared(data.readString());
                    return true;
                }
                case TRANSACTION_onChatSessionReaded: {
                    data.enforceInterface(DESCRIPTOR);
                    onChatSessionReaded(data.createStringArray());
                    return true;
                }
                case TRANSACTION_onNewSystemMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    // The Stub class's ClassLoader is used to load any Parcelable elements in the
                    // list.
                    List sysMessageList = data.readArrayList(getClass().getClassLoader());
                    boolean result = onNewSystemMessage(sysMessageList);
                    reply.writeNoException();
                    // The boolean goes as 1 or 0, and the Proxy reads any non-zero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_onChatHistoryCleared: {
                    data.enforceInterface(DESCRIPTOR);
                    onChatHistoryCleared();

                    // No result value, but the header is still needed for the Proxy's
                    // readException.
                    reply.writeNoException();

                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IImSessionListener {
            /**
             * The binder that every call is sent to.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onChatSessionRemoved(String user) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(user);
                    // FLAG_ONEWAY with a null reply returns without waiting, so failures in the
                    // remote listener are not reported back here.
                    mRemote.transact(Stub.TRANSACTION_onChatSessionRemoved, data, null, FLAG_ONEWAY);
                } finally {
                    // In finally so the pooled parcel is returned even when transact throws.
                    data.recycle();
                }
            }

            @Override
            public void onChatSessionCleared(String user) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(user);
                    mRemote.transact(Stub.TRANSACTION_onChatSessionCleared, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onChatSessionReaded(String[] user) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringArray(user);
                    mRemote.transact(Stub.TRANSACTION_onChatSessionReaded, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public boolean onNewSystemMessage(List sysMessage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeList(sysMessage);
                    // Flags 0 makes the call synchronous: this thread blocks until the remote
                    // method returns.
                    mRemote.transact(Stub.TRANSACTION_onNewSystemMessage, data, reply, 0);
                    // Rethrows any exception the remote side recorded before the result is read.
                    reply.readException();

                    return reply.readInt() != 0;
                } finally {
                    // Both parcels go back to the pool whether or not the call succeeded.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onChatHistoryCleared() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onChatHistoryCleared, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String[] onChatSessionAdded(List<MessageSession> sessions) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList leaves out class names, so the receiver must know the element
                    // type, which it does through MessageSession.CREATOR.
                    data.writeTypedList(sessions);
                    mRemote.transact(Stub.TRANSACTION_onChatSessionAdded, data, reply, 0);
                    reply.readException();
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
