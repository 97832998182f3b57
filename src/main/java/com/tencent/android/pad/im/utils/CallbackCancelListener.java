/*
 * Forwards any cancel of the dialog it is attached to straight to the held MibaoCallback's
 * onCancel, without reading the dialog argument.
 */
package com.tencent.android.pad.im.utils;

import android.content.DialogInterface;

class CallbackCancelListener implements DialogInterface.OnCancelListener {

    private final VerifyDialogs.MibaoCallback callback;

    CallbackCancelListener(VerifyDialogs.MibaoCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.onCancel();
    }
}
