/*
 * Upload progress callback that copies each reported value into the activity's progress dialog.
 */
package com.tencent.android.pad.im.ui;

import android.os.RemoteException;

import com.tencent.qplus.data.IImageUploadProcessListener;

class SharePhotoUploadListener extends IImageUploadProcessListener.Stub
{

    public void onUploadProcess(int process)
        throws RemoteException
    {
        // The null check drops updates that arrive while the activity has no progress dialog.
        if(activity.progressDialog != null)
        {
            if(process > activity.progressDialog.getProgress())
            {
            }
            activity.progressDialog.setProgress(process);
        }
    }

    final SharePhotoActivity activity;

    SharePhotoUploadListener(SharePhotoActivity theActivity)
    {
        activity = theActivity;
    }
}
