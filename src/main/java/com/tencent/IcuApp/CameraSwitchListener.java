/*
 * Click handler for the camera button: it passes 138 to add2u, logs the click, and then switches
 * the local camera.
 */
package com.tencent.IcuApp;

import android.view.View;
import android.view.View.OnClickListener;

import com.tencent.qplus.log.Logger;

class CameraSwitchListener implements OnClickListener {
	final ICUActivityPortrail activity;

	CameraSwitchListener(ICUActivityPortrail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.add2u((short) 138);
		Logger.v("ICUActivity", "switchCamera++++siclick");
		// Audio-only chats skip the switch, so only video calls flip the local view.
		if (!activity.audioChat) {
			activity.localView.switchCamera();
		}
	}
}
