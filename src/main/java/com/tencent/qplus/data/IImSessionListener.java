/*
 * Defines a Binder interface that tells a listener in another process about chat sessions being
 * added, removed, cleared or read, about new system messages, and about chat history being
 * cleared. The nested Stub reads each transaction and calls the matching method; the nested Proxy
 * parcels each call and transacts. Three methods (onChatSessionAdded, onNewSystemMessage and
 * onChatHistoryCleared) are synchronous: the Proxy waits for a reply parcel that starts with an
 * exception header, which may be followed by a result. The other three are one-way and get no
 * reply. The Stub must write the reply in the same order the Proxy reads it.
 */
package com.tencent.qplus.data;

import android.os.IInterface;

import com.tencent.android.pad.im.MessageSession;

import java.util.List;

/**
 * A caller of onChatSessionAdded, onNewSystemMessage or onChatHistoryCleared blocks until the
 * remote listener returns; the remaining methods return at once.
 */
public interface IImSessionListener extends IInterface {
    /**
     * Sessions go out as a typed list rebuilt with MessageSession.CREATOR, and the String array
     * the listener returns is parceled back to the caller.
     */
    public String[] onChatSessionAdded(List<MessageSession> sessionConfig) throws android.os.RemoteException;

    public void onChatSessionRemoved(String sessionId) throws android.os.RemoteException;

    public void onChatSessionCleared(String sessionId) throws android.os.RemoteException;

    public void onChatSessionReaded(String[] string) throws android.os.RemoteException;

    /**
     * An untyped list; its elements must be values Parcel.writeList can write.
     */
    public boolean onNewSystemMessage(List contents) throws android.os.RemoteException;

    public void onChatHistoryCleared() throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements IImSessionListener {
        /**
         * Written first in every call and checked by the Stub; it must match on both sides.
         */
        private static final java.lang.String DESCRIPTOR = "com.tencent.qplus.data.IImSessionListener";

        public Stub() {
            // Registers the Stub so that asInterface in the same process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.tencent.qplus.data.IImSessionListener interface,
         * generating a proxy if needed.
         */
        public static IImSessionListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A Stub in the same process is used directly, so its methods run on the caller's
            // thread and are never one-way.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.tencent.qplus.data.IImSessionListener))) {
                return ((com.tencent.qplus.data.IImSessionListener) iin);
            }
            return new Proxy(obj);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Numbered from FIRST_CALL_TRANSACTION in method order; both the Proxy and the Stub rely
         * on these values, so inserting a method changes the codes of every later one.
         */
        static final int TRANSACTION_onChatSessionAdded = (android.os.IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_onChatSessionRemoved = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onChatSessionCleared = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onChatSessionReaded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onNewSystemMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onChatHistoryCleared = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);

        /**
         * Reads the arguments in the Proxy's write order; reply is written only for the three
         * synchronous methods.
         */
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onChatSessionAdded: {
                    data.enforceInterface(DESCRIPTOR);
                    List<MessageSession> _arg0;
                    // Rebuilds each session with MessageSession.CREATOR.
                    _arg0 = data.createTypedArrayList(MessageSession.CREATOR);
                    String[] _result = this.onChatSessionAdded(_arg0);
                    // The no-exception header must come before the result, because the Proxy calls
                    // readException before createStringArray.
                    reply.writeNoException();
                    reply.writeStringArray(_result);
                    return true;
                }
                case TRANSACTION_onChatSessionRemoved: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    // Sent one-way, so nothing is written to reply.
                    this.onChatSessionRemoved(_arg0);
                    return true;
                }
                case TRANSACTION_onChatSessionCleared: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onChatSessionCleared(_arg0);
                    return true;
                }
                case TRANSACTION_onChatSessionReaded: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] _arg0;
                    // createStringArray returns null if the Proxy wrote a null array.
                    _arg0 = data.createStringArray();
                    this.onChatSessionReaded(_arg0);
                    return true;
                }
                case TRANSACTION_onNewSystemMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.ArrayList _arg0;
                    // The Stub class's loader is used to instantiate any Parcelable elements, so
                    // their classes must be loadable from it.
                    _arg0 = data.readArrayList(getClass().getClassLoader());
                    boolean _result = this.onNewSystemMessage(_arg0);
                    reply.writeNoException();
                    // The boolean travels as an int: 1 for true, 0 for false.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_onChatHistoryCleared: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onChatHistoryCleared();
                    // Only the header is written; the Proxy still waits for it, so its caller
                    // knows the listener has finished.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side around a remote binder; synchronous methods use a second parcel for the
         * reply.
         */
        private static class Proxy implements IImSessionListener {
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


            public String[] onChatSessionAdded(List<MessageSession> sessionConfig) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                // Both parcels come from the pool and are recycled in finally, so they are
                // returned even if transact or readException throws.
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(sessionConfig);
                    // Flags 0 make this call synchronous, so transact fills _reply before
                    // returning.
                    mRemote.transact(Stub.TRANSACTION_onChatSessionAdded, _data, _reply, 0);
                    // Throws again any exception the Stub recorded in the reply header, so no
                    // result is read after a failure.
                    _reply.readException();
                    // Read after the header, in the order the Stub wrote it.
                    _result = _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void onChatSessionRemoved(String sessionId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionId);
                    // One-way: returns without waiting and without a reply parcel.
                    mRemote.transact(Stub.TRANSACTION_onChatSessionRemoved, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onChatSessionCleared(String sessionId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionId);
                    // One-way, like onChatSessionRemoved.
                    mRemote.transact(Stub.TRANSACTION_onChatSessionCleared, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onChatSessionReaded(String[] string) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null array is allowed and arrives as null.
                    _data.writeStringArray(string);
                    mRemote.transact(Stub.TRANSACTION_onChatSessionReaded, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }


            public boolean onNewSystemMessage(List contents) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeList records each element's type so the Stub's readArrayList can
                    // rebuild it.
                    _data.writeList(contents);
                    mRemote.transact(Stub.TRANSACTION_onNewSystemMessage, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true, matching the Stub's 1/0 encoding.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void onChatHistoryCleared() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Synchronous even with no return value, so the call returns only after the
                    // listener has run.
                    mRemote.transact(Stub.TRANSACTION_onChatHistoryCleared, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
