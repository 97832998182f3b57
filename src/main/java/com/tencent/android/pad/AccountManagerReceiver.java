/*
 * Receives broadcasts and branches on the intent action. The custom start-service action and boot
 * completion share one branch, the friend-sync, status-sync and get-message actions each have
 * their own, and any other action matches no branch.
 */
package com.tencent.android.pad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class AccountManagerReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (TextUtils.equals(action, "com.tencent.android.pad.startService") || TextUtils.equals(action, Intent.ACTION_BOOT_COMPLETED))
		{

		}
		else if (TextUtils.equals(action, "com.tencent.android.pad.syncFriend"))
		{
		}
		else if (TextUtils.equals(action, "com.tencent.android.pad.syncStatus"))
		{
		}
		else if (TextUtils.equals(action, "com.tencent.android.pad.getMessage"))
		{
		}
	}
}
