/*
 * Singleton that builds one intent per call from the application's package name and a string
 * resource, and sends it to every receiver matching that action.
 */
package com.tencent.android.pad.paranoid.utils;

import android.app.Application;
import android.content.Intent;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.IParanoidBroadcast;

/**
 * Sends the IM broadcasts that BaseActivity.registerIMBroadcastReceiver listens for. The action is
 * the package name plus the string broadcast_name, and the extra "ACTION" carries the
 * BroadcastType's name, which handleIMBroadcast turns back into the constant.
 */
@Singleton
public class BroadcastFacade {
	private Application context;

	@Inject
	public BroadcastFacade(Application context) {
		this.context = context;
	}

	public void send(IParanoidBroadcast.BroadcastType type) {
		Intent intent = new Intent(context.getApplicationInfo().packageName
				+ context.getResources().getString(R.string.broadcast_name));
		// An enum's toString is its name unless BroadcastType overrides it. The receiving side
		// must parse this same text.
		intent.putExtra("ACTION", type.toString());
		context.sendBroadcast(intent);
	}
}
