/*
 * Hides the keyboard on every touch and returns true, so the event is consumed at the dialog and
 * goes no further.
 */
package com.tencent.android.pad.im.qphone;

import android.view.MotionEvent;
import android.view.View;

/**
 * Until the service is connected the dialog takes its touches, so that they do not reach the space
 * around it (which closes the screen).
 */
class ScrollViewTouchListener implements View.OnTouchListener {

	private final QPhoneLoginActivity activity;

	ScrollViewTouchListener(QPhoneLoginActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		activity.hideSoftKeyboard();
		return true;
	}
}
