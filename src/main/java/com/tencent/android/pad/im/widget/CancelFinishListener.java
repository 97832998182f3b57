/*
 * Links a dialog's cancel to MessageWidgetConfigure.finish. Only a cancel, such as the back key,
 * reaches this code; a plain dismiss does not.
 */
package com.tencent.android.pad.im.widget;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog gives up the configuration and closes the screen.
 */
class CancelFinishListener implements DialogInterface.OnCancelListener {
    final MessageWidgetConfigure configure;

    CancelFinishListener(MessageWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        configure.finish();
    }
}
