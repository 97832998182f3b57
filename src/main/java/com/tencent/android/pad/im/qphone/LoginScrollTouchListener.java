/*
 * Hides the keyboard on ACTION_DOWN only and returns false, so the event is not consumed and the
 * view still scrolls with it.
 */
package com.tencent.android.pad.im.qphone;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the dialog beside the fields hides the keyboard; the dialog scrolls as usual.
 */
class LoginScrollTouchListener implements View.OnTouchListener {

	private final QPhoneLoginActivity activity;

	LoginScrollTouchListener(QPhoneLoginActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.hideSoftKeyboard();
		}
		return false;
	}
}
