/*
 * Dialog button handler that, for any button id, calls DialogUtils.setDialogShowing with true on
 * the dialog that was clicked.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

import com.tencent.android.pad.paranoid.utils.DialogUtils;

class AddFriendDialogListener implements DialogInterface.OnClickListener {
    final AddFriendActivity activity;

    AddFriendDialogListener(AddFriendActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        DialogUtils.setDialogShowing(dialog, true);
    }
}
