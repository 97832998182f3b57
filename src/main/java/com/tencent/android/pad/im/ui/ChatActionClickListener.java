/*
 * On click, asks the chat activity to open the emotion panel, using the activity passed in at
 * construction.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class ChatActionClickListener implements View.OnClickListener {

    final ChatFrameActivity activity;
    ChatActionClickListener(ChatFrameActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
    	//打开emotion聊天表情
        activity.openEmotions();
    }
}
