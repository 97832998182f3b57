/*
 * Click listener that asks the given input activity to show its emotion panel on each tap.
 */
package com.tencent.android.pad.wblog;

import android.view.View;

class EmotionPanelClickListener implements View.OnClickListener {

	final WblogInputActivity activity;

	EmotionPanelClickListener(WblogInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showEmotionPanel();
	}
}
