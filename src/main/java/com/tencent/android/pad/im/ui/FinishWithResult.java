package com.tencent.android.pad.im.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * Run later to return an OK result with the intent to the caller, finish the camera activity and
 * report 102, in that order.
 */
class FinishWithResult implements Runnable
{
	final CameraActivity activity;
	private final Intent intent;
	
	FinishWithResult(CameraActivity activity, Intent intent)
	{
		this.activity = activity;
		this.intent = intent;
	}

	public void run()
	{
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		activity.add2u((short) 102);
	}
}
