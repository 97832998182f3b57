/*
 * Passes the desktop's front state, broadcast by DesktopManager.setFrontRunning, on to the
 * service's setFrontRunning.
 */
package com.tencent.android.pad.imservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the desktop coming to the front or going to the back. The extra carries the new state;
 * a broadcast without it counts as going to the back.
 */
class FrontRunningReceiver extends BroadcastReceiver {
	final PadImManagerService service;

	FrontRunningReceiver(PadImManagerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored, and comparing in this order also handles a
		// null action.
		if ("com.tencent.android.pad.FRONT_RUNNING_STATUS_CHANGED".equals(intent.getAction())) {
			boolean isfront = intent.getBooleanExtra("com.tencent.android.pad.extra.EXTRA_FRONT_RUNNGING", false);
			service.setFrontRunning(isfront);
		}
	}
}
