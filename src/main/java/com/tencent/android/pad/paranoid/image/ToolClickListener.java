/*
 * Click handler that calls the activity's showFontDialog on every click of its view.
 */
package com.tencent.android.pad.paranoid.image;

import android.view.View;

class ToolClickListener implements View.OnClickListener {
	final DrawActivity activity;
	ToolClickListener(DrawActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showFontDialog();
	}
}
