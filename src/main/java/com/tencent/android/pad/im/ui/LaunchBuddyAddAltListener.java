/*
 * View click listener that starts BuddyAddDialogHelper with the add message and a "type" extra of
 * 2. It matches LaunchBuddyAddListener except for that value.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.service.BuddyAddMessage;

class LaunchBuddyAddAltListener implements View.OnClickListener {
	private final BuddyAddMessage message;

	LaunchBuddyAddAltListener(final BuddyAddMessage message) {
		this.message = message;
	}

	@Override
	public void onClick(final View v) {
		// The launch uses the static application-wide context, not the view's. startActivity from
		// a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK, which is added below.
		final Context context = BaseDesktopApplication.instance;
		final Intent it = new Intent(context, BuddyAddDialogHelper.class);
		it.putExtra("message", message);
		it.putExtra("type", 2);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}
}
