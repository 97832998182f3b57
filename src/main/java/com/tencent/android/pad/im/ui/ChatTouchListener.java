package com.tencent.android.pad.im.ui;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.android.pad.paranoid.utils.DialogUtils;

/** Hides the suggestion list and the keyboard when the chat view is touched. */
class ChatTouchListener implements View.OnTouchListener {

    ChatTouchListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    final ChatFrameActivity activity;

    /**
     * ontouch事件
     * 接触事件，当触摸屏幕时触发事件
     * 隐藏联想列表以及键盘
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        //隐藏联想列表
        activity.facePanel.setVisibility(View.GONE);
        
        //取消键盘操作
        DialogUtils.hideSoftInput(activity, activity.msgEditText);
        
        // Returning false leaves the event unconsumed, so scrolling and the other listeners still
        // work.
        return false;
    }
}
