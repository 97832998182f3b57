/*
 * Click listener that finishes the given WblogInputActivity on any tap.
 */
package com.tencent.android.pad.wblog;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final WblogInputActivity activity;

	CloseClickListener(WblogInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
