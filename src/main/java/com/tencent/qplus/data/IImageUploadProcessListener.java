/*
 * Defines a one-way Binder callback that delivers a single int progress value for an image upload
 * to a listener, possibly in another process. The Proxy writes the interface token and the int,
 * then transacts without waiting; the Stub checks the token, reads the int and calls
 * onUploadProcess.
 */
package com.tencent.qplus.data;

public interface IImageUploadProcessListener extends android.os.IInterface {
    /**
     * The int is passed through unchanged; the listener gets no way to reply.
     */
    public void onUploadProcess(int process) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements IImageUploadProcessListener {
        /**
         * Written first by the Proxy and checked by the Stub, so both must use this exact string.
         */
        private static final java.lang.String DESCRIPTOR = "com.tencent.qplus.data.IImageUploadProcessListener";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.tencent.qplus.data.IImageUploadProcessListener interface,
         * generating a proxy if needed.
         */
        public static IImageUploadProcessListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A Stub in the same process is returned as is, so the callback then runs directly on
            // the caller's thread.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IImageUploadProcessListener))) {
                return ((IImageUploadProcessListener) iin);
            }
            return new Proxy(obj);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Only INTERFACE_TRANSACTION and the single upload code are handled here; any other code
         * goes to Binder's default.
         */
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onUploadProcess: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Read in the position the Proxy wrote it, right after the token.
                    _arg0 = data.readInt();
                    this.onUploadProcess(_arg0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IImageUploadProcessListener {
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

            public void onUploadProcess(int process) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(process);
                    // One-way with no reply parcel, so the caller continues before the listener
                    // runs.
                    mRemote.transact(Stub.TRANSACTION_onUploadProcess, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * The only method code, FIRST_CALL_TRANSACTION, shared by the Proxy and the Stub.
         */
        static final int TRANSACTION_onUploadProcess = (android.os.IBinder.FIRST_CALL_TRANSACTION);
    }
}
