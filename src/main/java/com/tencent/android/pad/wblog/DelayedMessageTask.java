/*
 * Runnable that waits, then posts an empty Message to the input activity's handler; running it on
 * the UI thread would block that thread for the wait.
 */
package com.tencent.android.pad.wblog;

import android.os.Message;

import com.tencent.qplus.log.Logger;

class DelayedMessageTask implements Runnable {

	final WblogInputActivity activity;

	DelayedMessageTask(WblogInputActivity activity) {
		this.activity = activity;
	}

	// Waits two seconds, then notifies the activity's handler
	@Override
	public void run() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			// An interrupted sleep is only logged, and the message is still sent.
			Logger.error("WblogInputActivity", e);
		}
		activity.handler.sendMessage(new Message());
	}
}
