/*
 * Dialog button listener that closes its dialog and opens a chat with the stranger. It writes true
 * into the dialog's private mShowing field by reflection, dismisses the dialog, and starts
 * ChatFrameActivity with the stranger's uin under "fuin".
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.im.StrangerInfo;

import java.lang.reflect.Field;

class DialogOpenChatListener implements DialogInterface.OnClickListener {
	final AddFriendActivity activity;

	private final StrangerInfo info;

	DialogOpenChatListener(final AddFriendActivity activity, final StrangerInfo info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		try {
			/* sets the dialog's internal mShowing flag through reflection before dismissing it */
			final Field f = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			f.setAccessible(true);
			f.set(dialog, true);
			dialog.dismiss();
			
			final Intent it = new Intent(activity, ChatFrameActivity.class);
			it.putExtra("fuin", info.getUin());
			
			DialogUtils.startActivityNewTask(activity, it);
		} catch (Exception e) {
			// ignore exceptions
		}
	}
}
