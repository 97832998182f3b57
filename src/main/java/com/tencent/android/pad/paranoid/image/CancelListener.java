/*
 * Dialog button handler that only sets the activity's draw view mode to -1, the value frames also
 * set after a finished stroke.
 */
package com.tencent.android.pad.paranoid.image;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	
	final DrawActivity activity;
	
	CancelListener(DrawActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.drawView.setMode(-1);
	}

}
