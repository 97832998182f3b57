/*
 * Runnable that locks the activity's requested orientation. It uses portrait when SystemUtils
 * reports a portrait device or a portrait tablet, and landscape in every other case.
 */
package com.tencent.IcuApp;

import android.content.pm.ActivityInfo;

import com.tencent.android.pad.paranoid.utils.SystemUtils;

class AutoOrientationRunnable implements Runnable {
	 final ICUActivity activity;
	
	AutoOrientationRunnable(ICUActivity activity){
		this.activity=activity;
	}
    public void run() {
    	if(SystemUtils.isPortraitDevice() || SystemUtils.isPortraitTablet()){
    		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    	else{
    		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
        
    }
}
