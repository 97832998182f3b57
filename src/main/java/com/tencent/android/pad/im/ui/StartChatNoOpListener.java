/*
 * Dialog button handler whose onClick has an empty body, so a click does nothing beyond the
 * dialog's own handling of a button press.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

/**
 * Click handler for the add-friend dialog; clicking only lets the dialog close, with no other
 * action.
 */
class StartChatNoOpListener implements DialogInterface.OnClickListener {
    final AddFriendActivity activity;

    StartChatNoOpListener(AddFriendActivity addFriendActivity) {
        this.activity = addFriendActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
