/*
 * On click, calls add2u with 38 on the chat activity and then opens the history view, in that
 * order.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class ChatHistoryClickListener implements View.OnClickListener {

    final ChatFrameActivity activity;
	ChatHistoryClickListener(ChatFrameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
    	activity.add2u((short) 38);
    	//显示历史消息
        activity.openHistory();
	}
}
