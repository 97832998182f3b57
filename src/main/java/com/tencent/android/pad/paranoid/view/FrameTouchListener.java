/*
 * Always returns true, whatever the event, so even ACTION_DOWN is claimed and the rest of that
 * gesture keeps coming here.
 */
package com.tencent.android.pad.paranoid.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on the frame, so touches inside it never reach the layout around it and
 * close the activity.
 */
class FrameTouchListener implements View.OnTouchListener {
	final FrameActivity activity;

	FrameTouchListener(FrameActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
