/*
 * Forwards a cancel of the verification code dialog to the held VerifyCodeCallback's onCancel,
 * without reading the dialog argument.
 */
package com.tencent.android.pad.im.utils;

import android.content.DialogInterface;

class VcodeCancelListener implements DialogInterface.OnCancelListener {

    private final VerifyDialogs.VerifyCodeCallback callback;

    VcodeCancelListener(VerifyDialogs.VerifyCodeCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.onCancel();
    }
}
