/*
 * Click listener that asks the given input activity to show its source panel on each tap.
 */
package com.tencent.android.pad.wblog;

import android.view.View;

class SourcePanelClickListener implements View.OnClickListener {

	final WblogInputActivity activity;

	SourcePanelClickListener(WblogInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showSourcePanel();
	}
}
