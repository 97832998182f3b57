/*
 * Click handler that finishes the FrameActivity given at construction, whatever view it is
 * attached to.
 */
package com.tencent.android.pad.paranoid.ui;

import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener {
	final FrameActivity activity;

	CloseClickListener(final FrameActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
