/*
 * Runnable that, each time it runs, calls the activity's scrollToBottomDelayed with 400.
 */
package com.tencent.android.pad.im.ui;

class ChatFrameDelayRunnable implements Runnable {
    final ChatFrameActivity activity;

    ChatFrameDelayRunnable(ChatFrameActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.scrollToBottomDelayed(400);
    }
}
