/*
 * Relays image-upload progress percentages from ChatFacade to a remote listener. A RemoteException
 * from the listener is swallowed, so it never propagates into the code reporting progress.
 */
package com.tencent.qplus.service;

import android.os.RemoteException;

import com.tencent.qplus.data.IImageUploadProcessListener;

class UploadProgressForwarder implements ChatFacade.ProgressListener {
    final ImManagerBinder owner;
    private final IImageUploadProcessListener listener;

    UploadProgressForwarder(ImManagerBinder binder, IImageUploadProcessListener l) {
        this.owner = binder;
        this.listener = l;
    }

    @Override
    public void onProgress(int percent) {
        try {
            this.listener.onUploadProcess(percent);
        } catch (RemoteException e) {
        }
    }
}
