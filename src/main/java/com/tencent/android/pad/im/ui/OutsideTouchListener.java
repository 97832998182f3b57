/*
 * Touch listener that hides the login activity's account selector when a touch lands outside the
 * anchor view's bounds.
 */
package com.tencent.android.pad.im.ui;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qplus.log.Logger;

class OutsideTouchListener implements android.view.View.OnTouchListener {
	private final View anchorView;

	OutsideTouchListener(RequestLoginActivity requestloginactivity, View view) {
		activity = requestloginactivity;
		anchorView = view;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		Logger.verbose("onTouch", (new StringBuilder())
				.append(motionevent.getX()).append(";")
				.append(motionevent.getY()).toString());
		// The bounds run from 0 to the anchor's width and height, so x = -5, or y one past the
		// height, counts as outside. false is returned in every case, so the touch still reaches
		// normal handling.
		if (motionevent.getX() < 0.0F
				|| motionevent.getX() > (float) anchorView.getWidth()
				|| motionevent.getY() < 0.0F
				|| motionevent.getY() > (float) anchorView.getHeight()) {
			activity.hideAccountSelector();
		}
		return false;
	}

	final RequestLoginActivity activity;
}
