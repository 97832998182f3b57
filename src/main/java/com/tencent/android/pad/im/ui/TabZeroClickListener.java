/*
 * Click handler bound to ChatFrameActivity; each tap runs the same two calls, with add2u first and
 * the page switch second.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

/**
 * Reports stat 32 and switches to the info page.
 */
class TabZeroClickListener implements View.OnClickListener {

    final ChatFrameActivity activity;

    TabZeroClickListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.add2u((short) 32);
        activity.switchTab(ChatFrameActivity.PAGE_INFO);
    }
}
