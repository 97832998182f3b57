/*
 * Dialog button handler that stops the shared VoiceRecorder first and then dismisses the dialog,
 * whichever button was pressed.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

import com.tencent.android.pad.imservice.VoiceRecorder;

class StopRecordDialogListener implements DialogInterface.OnClickListener {
    final ChatFrameActivity activity;

    StopRecordDialogListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VoiceRecorder.getInstance().stop();
        dialog.dismiss();
    }
}
