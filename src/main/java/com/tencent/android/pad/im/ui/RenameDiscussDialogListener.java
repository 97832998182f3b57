/*
 * Confirm handler for the rename dialog that starts a RenameDiscussTask when the user is online
 * and the typed name is new.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tencent.qplus.data.DiscussInfo;

class RenameDiscussDialogListener implements DialogInterface.OnClickListener {
    final ChatFrameActivity activity;
    private final EditText nameEdit;

    RenameDiscussDialogListener(ChatFrameActivity activity, EditText nameEdit) {
        this.activity = activity;
        this.nameEdit = nameEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When checkOnline fails, nothing is read or sent.
        if (FriendListClickListener.checkOnline(activity)) {
            String newName = nameEdit.getText()
                    .toString();
            DiscussInfo info = (DiscussInfo) activity.currentSession.target;
            // The task runs only if the name is non-empty and differs from the group's current
            // name; otherwise the click has no effect.
            if (!newName.equals(info.getDiscussName())
                    && !newName.equals("")) {
                new RenameDiscussTask(this, activity, info,
                        newName).execute();
            }
        }
    }
}
