/*
 * Click listener that passes the "shot" key to the input activity's selectImageSource on each tap.
 */
package com.tencent.android.pad.wblog;

import android.view.View;

class ShotClickListener implements View.OnClickListener {

	final WblogInputActivity activity;

	ShotClickListener(WblogInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectImageSource("shot");
	}
}
