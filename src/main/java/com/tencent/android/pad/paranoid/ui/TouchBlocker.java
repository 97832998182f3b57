/*
 * Touch listener that consumes every touch event, so the view it is set on never passes one on.
 */
package com.tencent.android.pad.paranoid.ui;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {

	final FrameActivity activity;

	TouchBlocker(FrameActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
