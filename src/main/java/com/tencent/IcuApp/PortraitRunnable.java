/*
 * Runnable that fixes the ICUActivityPortrail activity's requested orientation to portrait when
 * run, whatever the device's shape.
 */
package com.tencent.IcuApp;

import android.content.pm.ActivityInfo;

class PortraitRunnable implements Runnable {
	 final ICUActivityPortrail activity;
	
	PortraitRunnable(ICUActivityPortrail activity){
		this.activity=activity;
	}
    public void run() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
