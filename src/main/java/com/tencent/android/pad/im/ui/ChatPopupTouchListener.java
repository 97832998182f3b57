/*
 * Hides the face preview popup when a touch ends; it returns false for every event, so the touched
 * view still handles the touch itself.
 */
package com.tencent.android.pad.im.ui;

import android.view.MotionEvent;
import android.view.View;

class ChatPopupTouchListener implements View.OnTouchListener {
	final ChatFrameActivity	activity;

	ChatPopupTouchListener(ChatFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (MotionEvent.ACTION_UP == event.getAction()) {
			activity.facePopup.setVisibility(View.GONE);
			return false;
		}
		return false;
	}
}
