/*
 * Starts BuddyAddDialogHelper as a new task with the clicked message and a "type" of 1. That value
 * is what distinguishes it from LaunchBuddyAddAltListener.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.service.BuddyAddMessage;

class LaunchBuddyAddListener implements View.OnClickListener {
	private final BuddyAddMessage message;

	LaunchBuddyAddListener(final BuddyAddMessage message) {
		this.message = message;
	}

	@Override
	public void onClick(final View v) {
		final Context context = BaseDesktopApplication.instance;
		final Intent it = new Intent(context, BuddyAddDialogHelper.class);
		it.putExtra("message", message);
		// The keys "message" and "type" are the contract with the launched screen. BuddyAddMessage
		// must be Serializable or Parcelable for putExtra to accept it.
		it.putExtra("type", 1);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}
}
