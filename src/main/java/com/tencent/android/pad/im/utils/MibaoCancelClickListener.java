/*
 * Handles the cancel button of the security-check dialog: it passes true to
 * DialogUtils.setDialogShowingNoDismiss, then reports the cancel through MibaoCallback.onCancel.
 */
package com.tencent.android.pad.im.utils;

import android.content.DialogInterface;

import com.tencent.android.pad.paranoid.utils.DialogUtils;

class MibaoCancelClickListener implements DialogInterface.OnClickListener {
    private final VerifyDialogs.MibaoCallback callback;

    MibaoCancelClickListener(VerifyDialogs.MibaoCallback callback) {
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int which) {
        DialogUtils.setDialogShowingNoDismiss(dialog, true);

        callback.onCancel();
    }
}
