/*
 * Click listener that switches the input activity's panel flipper back to child 0 on each tap.
 */
package com.tencent.android.pad.wblog;

import android.view.View;

class HidePanelClickListener implements View.OnClickListener {

	final WblogInputActivity activity;

	HidePanelClickListener(WblogInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.panelFlipper.setDisplayedChild(0);
	}
}
