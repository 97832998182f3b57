/*
 * Dialog button listener with an empty body. When attached to an AlertDialog button, the dialog
 * still closes after it returns.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class IgnoreCancelListener implements DialogInterface.OnClickListener {
	final BuddyAddDialogHelper helper;

	IgnoreCancelListener(BuddyAddDialogHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		//不做任何事
	}
}
