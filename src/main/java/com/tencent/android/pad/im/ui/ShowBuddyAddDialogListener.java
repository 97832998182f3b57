/*
 * View click listener that passes its stored add message to BuddyAddDialogHelper.launchFor on
 * every click.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.qplus.service.BuddyAddMessage;

class ShowBuddyAddDialogListener implements View.OnClickListener {
	private final BuddyAddMessage message;

	ShowBuddyAddDialogListener(final BuddyAddMessage message) {
		this.message = message;
	}

	@Override
	public void onClick(final View v) {
		BuddyAddDialogHelper.launchFor(message);
	}
}
