/*
 * Dialog button listener whose onClick does nothing; the dialog's own button handling still
 * dismisses it after the click.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    CancelClickListener(BuddyAddDialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    final BuddyAddDialogHelper dialogHelper;

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
