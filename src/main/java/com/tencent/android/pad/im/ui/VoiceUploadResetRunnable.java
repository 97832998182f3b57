/*
 * Runnable posted by VoiceUploadTask that sets the voice message's state to 0 and refreshes the
 * message adapter.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.android.pad.im.MessageContent;

class VoiceUploadResetRunnable implements Runnable {

    final VoiceUploadTask owner;
    private final MessageContent.MessageVoiceChat chat;

    VoiceUploadResetRunnable(VoiceUploadTask owner,
            MessageContent.MessageVoiceChat chat) {
        this.owner = owner;
        this.chat = chat;
    }

    public void run() {
        chat.setState(0);
        // The activity is reached through the owning task, so it redraws the list for that task's
        // activity.
        owner.activity.messageAdapter.notifyDataSetChanged();
    }
}
