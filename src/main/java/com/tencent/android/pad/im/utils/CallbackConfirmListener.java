/*
 * Turns a click on the dialog button it is attached to into the held MibaoCallback's onResend
 * call; the dialog and button index are ignored.
 */
package com.tencent.android.pad.im.utils;

import android.content.DialogInterface;

class CallbackConfirmListener implements DialogInterface.OnClickListener {

    private final VerifyDialogs.MibaoCallback callback;

    CallbackConfirmListener(VerifyDialogs.MibaoCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onResend();
    }
}
