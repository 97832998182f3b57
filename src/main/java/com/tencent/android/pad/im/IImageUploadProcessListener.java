/*
 * Defines a one-way Binder callback for image upload progress. The Proxy writes the interface
 * token and the int percent and sends them with FLAG_ONEWAY, so the sender neither blocks nor
 * receives a reply or remote exception. The Stub checks the token and passes the int to
 * onUploadProcess. Stub.asInterface returns the local object within one process and otherwise
 * wraps the binder in a Proxy.
 */
package com.tencent.android.pad.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IImageUploadProcessListener extends IInterface {
    public void onUploadProcess(int percent) throws RemoteException;

    public static abstract class Stub extends Binder implements IImageUploadProcessListener {
        private static final String DESCRIPTOR = "com.tencent.android.pad.im.IImageUploadProcessListener";
        /**
         * The only transaction code; Stub and Proxy must use the same value.
         */
        static final int TRANSACTION_onUploadProcess = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null; a same-process implementation is returned as is; anything else is
         * wrapped in a Proxy.
         */
        public static IImageUploadProcessListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IImageUploadProcessListener)) {
                return (IImageUploadProcessListener) iin;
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
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onUploadProcess: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the single int the Proxy wrote after the token.
                    onUploadProcess(data.readInt());
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IImageUploadProcessListener {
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
            public void onUploadProcess(int percent) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(percent);
                    // The null reply and one-way flag let the uploader report progress without
                    // waiting on the listener.
                    mRemote.transact(Stub.TRANSACTION_onUploadProcess, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
