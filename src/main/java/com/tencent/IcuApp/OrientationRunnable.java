/*
 * Locks the prepare activity's orientation: portrait on portrait devices or the Samsung I9000,
 * landscape everywhere else.
 */
package com.tencent.IcuApp;

import android.content.pm.ActivityInfo;

import com.tencent.android.pad.paranoid.utils.SystemUtils;

class OrientationRunnable implements Runnable {
	final IcuPrepareActivity activity;

	OrientationRunnable(IcuPrepareActivity a) {
		activity = a;
	}

	public void run() {
		// The I9000 check forces portrait even when isPortraitDevice returns false.
		if (SystemUtils.isPortraitDevice() || SystemUtils.isSamsungI9000()) {
			activity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			activity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
}
