/*
 * Forwards a cancel of the password dialog to the held PasswordCallback's onCancel, ignoring which
 * dialog was cancelled.
 */
package com.tencent.android.pad.im.utils;

import android.content.DialogInterface;

class ParanoidCancelListener implements DialogInterface.OnCancelListener {

    private final VerifyDialogs.PasswordCallback callback;

    ParanoidCancelListener(VerifyDialogs.PasswordCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.onCancel();
    }
}
