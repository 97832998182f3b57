/*
 * Completion callback of a buddy-add action on an open dialog. On success it first switches the
 * dialog into its success state through BuddyAddDialogHelper and re-enables the confirm button.
 * Only then does it add the message's stranger to the local friends store, when that store exists.
 * Nothing is overridden for failure, so the dialog reacts only to success.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.widget.Button;

import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;
import com.tencent.qplus.service.BuddyAddMessage;

class AcceptAndAddCallback extends AsyncCallback<Void, Void>
{
  private final AlertDialog dialog;
  private final Button cancelButton;
  private final Button confirmButton;
  /**
   * Kept as given by the owning listener; onSuccess reads only the message, the dialog and the two
   * buttons.
   */
  final BuddyAddActionClickListener owner;
  private final BuddyAddMessage addMessage;

  AcceptAndAddCallback(BuddyAddActionClickListener listener, BuddyAddMessage message, AlertDialog alertDialog, Button firstButton, Button secondButton)
  {
    owner = listener;
    addMessage = message;
    dialog = alertDialog;
    // The first button argument is the confirm button, the second the cancel button.
    confirmButton = firstButton;
    cancelButton = secondButton;
  }

  @Override
  public void onSuccess(AsyncResult<Void> result)
  {
    // Dialog is switched to its success state before the local friend list is touched, so the user
    // sees the result even if the add below throws.
    BuddyAddDialogHelper.setupSuccessDialog(addMessage, dialog, confirmButton, cancelButton);
    // Enabled after the success setup, so this state wins over whatever the helper left on the
    // confirm button.
    confirmButton.setEnabled(true);
    try
    {
      // The friends store may not exist yet; the add is skipped then, and an ImException from it
      // is swallowed without undoing the dialog change.
      if (ImManager.getFriendsBo() != null)
        ImManager.getFriendsBo().addFriend(addMessage.getStranger());
      return;
    }
    catch (ImException e)
    {
    }
  }
}
