/*
 * Turns a click on the dialog button it is attached to into the held MibaoCallback's onCancel
 * call, so that button behaves like cancelling the dialog.
 */
package com.tencent.android.pad.im.utils;

import android.content.DialogInterface;

class CallbackNegativeListener implements DialogInterface.OnClickListener {

    private final VerifyDialogs.MibaoCallback callback;

    CallbackNegativeListener(VerifyDialogs.MibaoCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onCancel();
    }
}
