/*
 * Tap handler for the chat edit view that stops voice playback if the message adapter reports
 * playing, then asks the activity to scroll to the bottom.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.qplus.log.Logger;

class ChatEditViewClickListener implements View.OnClickListener {
    final ChatFrameActivity activity;

    ChatEditViewClickListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.messageAdapter.isPlaying()) {
            activity.messageAdapter.stopPlaying();
        }
        // The 800 passed here differs from the 400 used by ChatFrameDelayRunnable.
        activity.scrollToBottomDelayed(800);
        Logger.v("chatEditView onClick", "chatEditView onClick");
    }
}
