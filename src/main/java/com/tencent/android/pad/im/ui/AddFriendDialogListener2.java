package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

/**
 * Click handler for the add-friend dialog; clicking only lets the dialog close, with no other
 * action.
 */
class AddFriendDialogListener2 implements DialogInterface.OnClickListener {
    final AddFriendActivity activity;

    AddFriendDialogListener2(AddFriendActivity addFriendActivity) {
        this.activity = addFriendActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
