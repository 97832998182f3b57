/*
 * Runnable that fixes the activity's requested orientation to landscape when run, whatever the
 * device type.
 */
package com.tencent.IcuApp;

import android.content.pm.ActivityInfo;

class LandscapeRunnable implements Runnable {
	 final ICUActivity activity;
	
	LandscapeRunnable(ICUActivity  activity){
		this.activity=activity;
	}
    public void run() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
