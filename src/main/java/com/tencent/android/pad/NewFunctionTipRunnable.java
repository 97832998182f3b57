/*
 * Shows the new-function tip dialog at most once per app version for each account. The last
 * version shown is stored in a private preference file under the account's uin, and it is written
 * before DialogActivity starts.
 */
package com.tencent.android.pad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.Constants;
import com.tencent.android.pad.paranoid.utils.DialogActivity;

class NewFunctionTipRunnable implements Runnable {
	final DesktopApplication application;
	NewFunctionTipRunnable(DesktopApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		SharedPreferences sp = application.getSharedPreferences("new_function_tip", Context.MODE_PRIVATE);
		// A missing entry reads as 0. For example, with a VERSION of 12 a new account stores 12
		// and sees the tip, and later runs read 12 and skip it.
		int last_version = sp.getInt(ImManager.getMyInfo().getUin(), 0);
		if (last_version < Integer.parseInt(Constants.VERSION)) {
			sp.edit().putInt(ImManager.getMyInfo().getUin(), Integer.parseInt(Constants.VERSION)).commit();
			Intent intent = new Intent(application.getApplicationContext(), DialogActivity.class);
			intent.putExtra("dialogActivityFlag", "com.tencent.android.pad.DesktopApplication$NewFunctionTipBuilder");
			// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			application.startActivity(intent);
		}
	}
}
