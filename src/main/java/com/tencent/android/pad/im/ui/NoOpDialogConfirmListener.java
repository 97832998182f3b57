/*
 * Dialog button handler whose onClick does nothing; the button has no effect beyond the dialog's
 * own behaviour.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class NoOpDialogConfirmListener implements DialogInterface.OnClickListener {
    final ChatFrameActivity activity;

    NoOpDialogConfirmListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
