/*
 * On click, if the activity has a current session, calls add2u with 39 and then clears the input
 * box. With no session the click does nothing.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class ChatInputClickListener implements View.OnClickListener {

    final ChatFrameActivity activity;
	ChatInputClickListener(ChatFrameActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {

        if (activity.currentSession != null) {
        	activity.add2u((short) 39);
        	//清除输入框消息
            activity.clearInput();
        }
    }
}
