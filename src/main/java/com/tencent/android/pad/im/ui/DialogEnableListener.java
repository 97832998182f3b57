/*
 * Dialog button listener that hands the dialog reporting the click to DialogUtils.setDialogShowing
 * with true. The helper reference and the button index play no part in it.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

import com.tencent.android.pad.paranoid.utils.DialogUtils;

class DialogEnableListener implements DialogInterface.OnClickListener {
	final BuddyAddDialogHelper helper;

	DialogEnableListener(BuddyAddDialogHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		DialogUtils.setDialogShowing(dialog, true);
	}
}
