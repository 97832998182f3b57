/*
 * Confirm handler for clearing chat history: it stops voice playback, deletes the stored log for
 * the current session's uin, then empties the in-memory list and redraws it.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.imservice.VoiceRecorder;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.ImException;

class ClearHistoryDialogListener implements DialogInterface.OnClickListener {
    final ChatFrameActivity activity;

    ClearHistoryDialogListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        (VoiceRecorder.getInstance()).stopPlayback();

        try {
            // If the stored log cannot be cleared, the ImException skips the two lines below, so
            // the screen keeps showing the old messages.
            ImManagerImpExt.getInstance().clearChatMessageLog(activity.currentSession.uin);
            activity.currentSession.messages.clear();
            activity.messageAdapter.notifyDataSetChanged();
        } catch (ImException e) {
            Logger.logException("Pandroid.ChatFrameActivity", e);
        }
    }
}
