/*
 * Click handler that passes 38 to the activity's add2u and then runs performChatAction, always in
 * that order.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class ChatActionClickListener2 implements View.OnClickListener {
    final ChatFrameActivity activity;

    ChatActionClickListener2(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.add2u((short) 38);
        activity.performChatAction();
    }
}
