/*
 * Cancel listener whose onCancel is empty, so cancelling the dialog runs no extra action.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class SharePhotoCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    public void onCancel(DialogInterface dialog)
    {
    }

    final SharePhotoActivity activity;

    SharePhotoCancelListener(SharePhotoActivity theActivity)
    {
        activity = theActivity;
    }
}
