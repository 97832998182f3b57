/*
 * Feeds every touch on the chat view into a GestureDetector. Its listener is a
 * ChatDoubleTapListener built around this object, and that listener reaches the activity through
 * the activity field.
 */
package com.tencent.android.pad.im.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Passes touches on the chat view to a double-tap detector. */
class ChatGestureTouchListener implements View.OnTouchListener {
    final ChatFrameActivity activity;
	ChatGestureTouchListener(ChatFrameActivity activity) {
		this.activity = activity;
        this.gestureDetector = new GestureDetector(activity, 
                new ChatDoubleTapListener(this));
	}
	
    GestureDetector gestureDetector;
    
    /**
     * 触摸事件
     * 实现双击功能
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returns the detector's verdict, so touches it does not consume fall through to the
        // view's other handling.
        return this.gestureDetector.onTouchEvent(ev);
    }
}
