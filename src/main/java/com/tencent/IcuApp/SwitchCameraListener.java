/*
 * Click handler that calls add2u(138) and logs. It switches the local view's camera only when the
 * activity is not in audio chat.
 */
package com.tencent.IcuApp;

import android.view.View;

import com.tencent.qplus.log.Logger;

class SwitchCameraListener implements View.OnClickListener {
	 final ICUActivity activity;
	
	 SwitchCameraListener(ICUActivity activity){
		this.activity=activity;
	}
	public void onClick(View view) {
		activity.add2u((short) 138);
		Logger.v("ICUActivity","switchCamera++++siclick");
		if(!activity.audioChat){
			activity.localView.switchCamera();
		}
		
	}
}
