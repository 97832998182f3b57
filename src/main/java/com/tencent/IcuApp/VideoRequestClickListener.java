/*
 * Video button handler that calls launchPrepare with the send_video_request type, which either
 * starts the prepare screen or just dismisses the dialog.
 */
package com.tencent.IcuApp;

import android.view.View;
import android.view.View.OnClickListener;

class VideoRequestClickListener implements OnClickListener {
	final IcuAlertDialog dialog;
	VideoRequestClickListener(IcuAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.launchPrepare("send_video_request");
	}
}
