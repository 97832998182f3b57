/*
 * Logs a debug message each time a broadcast arrives, and takes no other action on the intent.
 */
package com.tencent.android.pad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qplus.log.Logger;

public class MyBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.d("MyDebug", "onReceive");
	}
}
