/*
 * View click listener that opens a stranger's details through BuddyAddDialogHelper.launchDetail,
 * passing the helper and the StrangerInfo fixed at construction.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.android.pad.im.StrangerInfo;

class ShowBuddyInfoListener implements View.OnClickListener {
	final BuddyAddDialogHelper helper;

	private final StrangerInfo info;

	ShowBuddyInfoListener(final BuddyAddDialogHelper helper, final StrangerInfo info) {
		this.helper = helper;
		this.info = info;
	}

	@Override
	public void onClick(final View v) {
		BuddyAddDialogHelper.launchDetail(helper, info);
	}
}
