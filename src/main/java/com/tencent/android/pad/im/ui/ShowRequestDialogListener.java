/*
 * View click listener that calls BuddyAddDialogHelper.openChat with its dialog and a text value
 * fixed at construction. The helper reference is kept but not passed.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.view.View;

class ShowRequestDialogListener implements View.OnClickListener {
	final BuddyAddDialogHelper helper;

	private final AlertDialog dialog;

	private final String text;

	ShowRequestDialogListener(BuddyAddDialogHelper helper, final AlertDialog dialog, final String text) {
		this.helper = helper;
		this.dialog = dialog;
		this.text = text;
	}

	@Override
	public void onClick(final View v) {
		BuddyAddDialogHelper.openChat(dialog, text);
	}
}
