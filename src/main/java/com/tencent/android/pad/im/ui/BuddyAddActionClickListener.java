/*
 * Handles the action button of a buddy-add request dialog. It reads which option is checked in the
 * action radio group and calls BuddyAddFacade with the sender's uin to accept, to call setMemoName
 * with an empty name, or to deny. Each call gets a callback that holds this listener, the dialog
 * and its buttons.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.imservice.BuddyAddFacade;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.service.BuddyAddMessage;

class BuddyAddActionClickListener implements DialogInterface.OnClickListener {
    final BuddyAddDialogHelper helper;

    private final View view;

    private final BuddyAddMessage message;

    BuddyAddActionClickListener(BuddyAddDialogHelper helper, View view, BuddyAddMessage message) {
        this.helper = helper;
        this.view = view;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        // The radio group is looked up in the view passed to the constructor, which is the
        // dialog's content, not in the dialog itself.
        RadioGroup radioGroup = (RadioGroup) this.view.findViewById(ResourceIds.ViewIds.actionTab);

        // The cast assumes the dialog was built as an AlertDialog; getButton is only available
        // there.
        final AlertDialog alertDialog = ((AlertDialog) dialogInterface);
        final Button postButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        final Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        // When no option is checked this returns -1, no branch matches and no request is sent.
        int selectedId = radioGroup.getCheckedRadioButtonId();

        if (selectedId == ResourceIds.ViewIds.Group_accept) {
            BuddyAddFacade.acceptAddRequest(this.message.getFromUin(), new AcceptRequestCallback(this,
                    postButton, this.message, alertDialog));
        }
        else if (selectedId == ResourceIds.ViewIds.Group_accept_add) {
            BuddyAddFacade.setMemoName(this.message.getFromUin(), "", new AcceptAndAddCallback(this,
                    this.message, alertDialog, postButton, negativeButton));
        }
        else if (selectedId == ResourceIds.ViewIds.Group_reject) {
            BuddyAddFacade.denyAddRequest(this.message.getFromUin(), "", new DialogDismissTask(
                    this, postButton, dialogInterface));
        }
        // Runs after whichever branch was taken, so the positive button is disabled once the
        // action starts.
        postButton.setEnabled(false);
        DialogUtils.setDialogShowingNoDismiss(dialogInterface, false);
    }
}
