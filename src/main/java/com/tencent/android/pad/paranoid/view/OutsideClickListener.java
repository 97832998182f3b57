/*
 * Click listener that finishes the FrameActivity it holds on every click, whichever view was
 * clicked.
 */
package com.tencent.android.pad.paranoid.view;

import android.view.View;

/**
 * A click on the layout around the frame finishes the owning activity.
 */
class OutsideClickListener implements View.OnClickListener {
	final FrameActivity activity;

	OutsideClickListener(FrameActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
