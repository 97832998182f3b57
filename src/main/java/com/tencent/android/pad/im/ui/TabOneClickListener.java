package com.tencent.android.pad.im.ui;

import android.view.View;

/**
 * Switches to the chat page; no stat is reported.
 */
class TabOneClickListener implements View.OnClickListener {
    final ChatFrameActivity activity;

    TabOneClickListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.switchTab(ChatFrameActivity.PAGE_CHAT);
    }
}
