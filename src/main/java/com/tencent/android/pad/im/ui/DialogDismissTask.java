/*
 * Async callback that re-enables the action button after a background step succeeds and marks the
 * dialog as showing again through DialogUtils. Only onSuccess is overridden here, so other
 * outcomes keep the AsyncCallback behaviour.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;
import android.widget.Button;

import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner.AsyncCallback;

class DialogDismissTask extends AsyncCallback<Void, Void>
{
  private final Button button;
  private final DialogInterface dialog;
  final BuddyAddActionClickListener owner;

  DialogDismissTask(BuddyAddActionClickListener listener, Button actionButton, DialogInterface dialogInterface)
  {
    owner = listener;
    button = actionButton;
    dialog = dialogInterface;
  }

  @Override
  public void onSuccess(AsyncResult<Void> result)
  {
    button.setEnabled(true);
    DialogUtils.setDialogShowing(dialog, true);
  }
}
