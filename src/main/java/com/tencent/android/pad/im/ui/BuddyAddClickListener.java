package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.qplus.service.BuddyAddMessage;

class BuddyAddClickListener implements View.OnClickListener {
    final BuddyAddDialogHelper helper;

    private final BuddyAddMessage message;

    BuddyAddClickListener(BuddyAddDialogHelper helper, BuddyAddMessage message) {
        this.helper = helper;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        // The sender of the add request is opened in the stranger detail screen.
        BuddyAddDialogHelper.launchDetail(this.helper, this.message.getStranger());
    }
}
