/*
 * Does the same as ChatInputClickListener: with a current session it calls add2u with 39 and
 * clears the input, and otherwise it does nothing.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class ChatSendClickListener implements View.OnClickListener {

    final ChatFrameActivity activity;
	ChatSendClickListener(ChatFrameActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
        if (activity.currentSession != null) {
        	activity.add2u((short) 39);
            activity.clearInput();
        }
    }
}
