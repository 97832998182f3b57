/*
 * Acts only on ACTION_UP, so a press outside the dialog closes the screen once the finger lifts;
 * the keyboard is hidden first.
 */
package com.tencent.android.pad.im.qphone;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch outside the login dialog closes the login screen.
 */
class FrameSpaceTouchListener implements View.OnTouchListener {

	private final QPhoneLoginActivity activity;

	FrameSpaceTouchListener(QPhoneLoginActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.hideSoftKeyboard();
			activity.finish();
		}
		// Every event is consumed, DOWN and MOVE included, so nothing under the frame receives
		// them.
		return true;
	}
}
