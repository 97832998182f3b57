/*
 * Moves the message list to its end by selecting position getCount(); with 10 items it selects 10.
 */
package com.tencent.android.pad.im.ui;

class ScrollToBottomRunnable implements Runnable {
    final ChatFrameActivity activity;

    ScrollToBottomRunnable(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.messageListView.setSelection(activity.messageListView.getCount());
    }
}
