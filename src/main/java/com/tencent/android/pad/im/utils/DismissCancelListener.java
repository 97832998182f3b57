package com.tencent.android.pad.im.utils;

import android.content.DialogInterface;

/**
 * Forwards a dialog cancel to the held MibaoCallback's onCancel, acting the same as
 * CallbackCancelListener.
 */
class DismissCancelListener implements DialogInterface.OnCancelListener {

    private final VerifyDialogs.MibaoCallback callback;

    DismissCancelListener(VerifyDialogs.MibaoCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.onCancel();
    }
}
