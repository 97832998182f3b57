/*
 * Starts the launcher intent that DialogUtils builds from the service context whenever the float
 * window is tapped; the tapped view is not used.
 */
package com.tencent.android.pad.imservice;

import android.view.View;

import com.tencent.android.pad.paranoid.utils.DialogUtils;

/**
 * A tap on the float window brings the desktop back to the front.
 */
class OpenAppClickListener implements View.OnClickListener {
	final PadImManagerService service;

	OpenAppClickListener(PadImManagerService service) {
		this.service = service;
	}

	@Override
	public void onClick(View v) {
		service.startActivity(DialogUtils.createLauncherIntent(service));
	}
}
