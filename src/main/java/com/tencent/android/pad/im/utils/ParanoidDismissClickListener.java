/*
 * Handles the button that closes the password dialog. It marks the dialog through DialogUtils with
 * true and dismisses it, and only after that tells the PasswordCallback the user cancelled.
 */
package com.tencent.android.pad.im.utils;

import android.content.DialogInterface;

import com.tencent.android.pad.paranoid.utils.DialogUtils;

class ParanoidDismissClickListener implements DialogInterface.OnClickListener {

    private final VerifyDialogs.PasswordCallback callback;

    ParanoidDismissClickListener(VerifyDialogs.PasswordCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogUtils.setDialogShowingNoDismiss(dialog, true);
        dialog.dismiss();
        callback.onCancel();
    }
}
