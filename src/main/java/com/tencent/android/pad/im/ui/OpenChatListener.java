/*
 * Dialog button listener that opens ChatFrameActivity for the stranger, passing the uin as "fuin"
 * through DialogUtils.startActivityNewTask. Unlike DialogOpenChatListener it does not touch the
 * dialog, so closing it is left to the dialog's own button handling.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.im.StrangerInfo;

class OpenChatListener implements DialogInterface.OnClickListener {
	final AddFriendActivity activity;

	private final StrangerInfo info;

	OpenChatListener(final AddFriendActivity activity, final StrangerInfo info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final Intent it = new Intent(activity, ChatFrameActivity.class);
		it.putExtra("fuin", info.getUin());
		DialogUtils.startActivityNewTask(activity, it);
	}
}
