/*
 * Dialog button listener holding a BuddyAddDialogHelper. The onClick body is empty, so pressing
 * the button only triggers the dialog's own behavior.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class DialogHelperClickListener implements DialogInterface.OnClickListener {
    final BuddyAddDialogHelper helper;

    DialogHelperClickListener(BuddyAddDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
