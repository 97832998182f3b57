package com.tencent.android.pad.im.widget;

import android.content.DialogInterface;

/**
 * Cancelling the dialog stops any running login without interrupting it and drops the task; the
 * task's cancelled callback then finishes the activity.
 */
class PreChatCancelListener implements DialogInterface.OnCancelListener {
    final PreChatActivity activity;

    PreChatCancelListener(PreChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.activity.loginTask != null) {
            // Passing false lets a running login finish its current step instead of being
            // interrupted.
            this.activity.loginTask.cancel(false);
        }
        this.activity.loginTask = null;
    }
}
