/*
 * Counts down from 60 once per run, posting the remaining seconds to the handler as message 1,
 * then message 2 once the count drops below zero.
 */
package com.tencent.IcuApp;

import android.os.Handler;
import android.os.Message;

import com.tencent.qplus.log.Logger;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
	final IcuPrepareActivity activity;
	private final Handler handler;

	int secondsLeft = 60;

	CountdownTask(IcuPrepareActivity a, Handler h) {
		activity = a;
		handler = h;
	}

	@Override
	public void run() {
		secondsLeft--;
		Message msg;
		// Runs 1 to 60 report 59 down to 0. The 61st run, and each later one, sends message 2.
		if (secondsLeft < 0) {
			// expired wait
			Logger.d("IcuPrepareActivity", "request timeout, display no reply");
			msg = Message.obtain(handler, 2);
		} else {
			msg = Message.obtain(handler, 1);
			msg.arg1 = secondsLeft;
		}
		handler.sendMessage(msg);
	}
}
