/*
 * Dialog button handler that takes no action of its own, keeping only the SystemMessageDialog it
 * was built for.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class SystemMessageDismissListener implements DialogInterface.OnClickListener {
    final SystemMessageDialog dialog;

    SystemMessageDismissListener(SystemMessageDialog systemMessageDialog) {
        this.dialog = systemMessageDialog;
    }

    @Override
    public void onClick(DialogInterface dialog2, int which) {
    }
}
