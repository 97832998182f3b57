/*
 * Same empty handler as IgnoreCancelListener: the click is accepted, and nothing happens beyond
 * the dialog's own button handling.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener {
	final BuddyAddDialogHelper helper;

	IgnoreClickListener(BuddyAddDialogHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		//不做任何事;
	}
}
