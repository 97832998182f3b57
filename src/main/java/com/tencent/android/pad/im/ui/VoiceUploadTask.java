/*
 * Callback for a finished voice upload that reports the outcome and updates the pending voice
 * message kept in activity.sendingVoiceChats under chatKey. A successful upload is committed with
 * a final argument of 0; if that commit returns nonzero, it is committed again with 1 and handled
 * as a failure. Both paths remove the chatKey entry, so only the first callback to arrive changes
 * that message.
 */
package com.tencent.android.pad.im.ui;

import android.util.Pair;

import com.tencent.android.pad.filetransfer.FileTransferSession;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.qplus.log.Logger;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.TaskRunner;

class VoiceUploadTask extends
        TaskRunner.AsyncCallback<String, Pair<Integer, String>> {

    final ChatFrameActivity activity;
    private final String chatKey;
    private final FileTransferSession fileTransfer;

    VoiceUploadTask(ChatFrameActivity activity,
            FileTransferSession fileTransfer, String chatKey) {
        super();
        this.activity = activity;
        this.fileTransfer = fileTransfer;
        this.chatKey = chatKey;
    }

    @Override
    public void onSuccess(AsyncResult<String> paramAsyncResult) {
        if (ImManagerImpExt.getInstance().commitFileTransferResult(
                ImManager.getMyInfo().getUin(),
                1,
                fileTransfer.errorCode, 0) == 0) {
            // Only a commit that returned 0 marks the transfer finished, refreshes the file list
            // and records use 107.
            fileTransfer.setFinished(true);
            activity.getFileAdapter().notifyDataSetChanged();
            StatReporter.getInstance().recordUse((short) 107);
            MessageContent.MessageVoiceChat localMessageVoiceChat = activity.sendingVoiceChats
                    .remove(this.chatKey);
            // The reset runs 500 ms later through the activity's handler; if the key was already
            // removed, nothing is scheduled.
            if (localMessageVoiceChat != null)
                activity.handler.postDelayed(new VoiceUploadResetRunnable(
                        this, localMessageVoiceChat), 500L);
        } else {
            ImManagerImpExt.getInstance().commitFileTransferResult(
                    ImManager.getMyInfo().getUin(),
                    1,
                    fileTransfer.errorCode, 1);
            // Passing null works because onFailure never reads its argument.
            onFailure(null);
        }
    }

    @Override
    public void onFailure(AsyncResult<Throwable> paramAsyncResult) {
        Logger.v("Pandroid.ChatFrameActivity", "upload_netError");
        // A null map skips everything; otherwise a still-pending message is set to state 1 and the
        // list is redrawn.
        if (activity.sendingVoiceChats != null) {
            MessageContent.MessageVoiceChat localMessageVoiceChat = activity.sendingVoiceChats
                    .remove(this.chatKey);
            if (localMessageVoiceChat != null) {
                localMessageVoiceChat
                        .setState(1);
                activity.messageAdapter.notifyDataSetChanged();
            }
        }
    }

}
