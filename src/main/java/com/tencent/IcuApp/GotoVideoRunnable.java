/*
 * Deferred task that opens the video activity for a peer once a session event reports success; any
 * other event type makes run do nothing.
 */
package com.tencent.IcuApp;

import android.content.Intent;

import com.tencent.qplus.log.Logger;

class GotoVideoRunnable implements Runnable {
	final ICUDelegateImpl delegate;
	private final int eventType;
	private final Intent intent;
	private final long uin;

	GotoVideoRunnable(ICUDelegateImpl delegate, int eventType, Intent intent, long uin) {
		this.delegate = delegate;
		this.eventType = eventType;
		this.intent = intent;
		this.uin = uin;
	}

	@Override
	public void run() {
		// The event arrives as an int, so it is compared with the enum constant's ordinal.
		if (eventType == ICUMgrImpl.SessionEvent.SESSION_EVENT_SUCCEED.ordinal()) {
			Logger.d("IcuApp", "onRunState, gotoVideoActivity ");
			delegate.gotoVideoActivity(intent, Long.toString(uin));
		}
	}
}
