/*
 * Dialog button listener that keeps a BuddyAddDialogHelper reference. Its onClick is empty, so a
 * click adds no action of its own.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class DialogHelperCancelListener implements DialogInterface.OnClickListener {
    final BuddyAddDialogHelper helper;

    DialogHelperCancelListener(BuddyAddDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
