/*
 * Click listener that passes the "folder" key to the input activity's selectImageSource on each
 * tap.
 */
package com.tencent.android.pad.wblog;

import android.view.View;

class FolderClickListener implements View.OnClickListener {

	final WblogInputActivity activity;

	FolderClickListener(WblogInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectImageSource("folder");
	}
}
