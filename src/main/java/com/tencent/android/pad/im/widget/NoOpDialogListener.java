/*
 * An empty dialog button handler: the dialog closing itself on click is the only effect, and the
 * stored configure screen is never read.
 */
package com.tencent.android.pad.im.widget;

import android.content.DialogInterface;

/**
 * Dialog click that does nothing, so the button only closes the dialog.
 */
class NoOpDialogListener implements DialogInterface.OnClickListener {
    final MessageWidgetConfigure configure;

    NoOpDialogListener(MessageWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
