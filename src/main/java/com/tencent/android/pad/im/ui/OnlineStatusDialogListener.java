/*
 * Maps the chosen dialog item to an online status code and passes that code to the login activity.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class OnlineStatusDialogListener implements
		android.content.DialogInterface.OnClickListener {
	OnlineStatusDialogListener(RequestLoginActivity requestloginactivity) {
		activity = requestloginactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// Index 2 gives 102 and index 1 gives 101; any other index, including 0 and negative
		// button values, gives 100.
		if (i == 2)
			activity.changeOnlineStatus(102);
		else if (i == 1)
			activity.changeOnlineStatus(101);
		else
			activity.changeOnlineStatus(100);
	}

	final RequestLoginActivity activity;
}
