/*
 * A named thread at minimum priority that runs the given task away from the UI thread.
 */
package com.tencent.android.pad.im.contacts.sync;

/**
 * A worker thread for the account screens, below the UI's priority.
 */
class BackgroundThread extends Thread {

	BackgroundThread(Runnable runnable) {
		super(runnable, "AuthenticatorBackground");
		setPriority(Thread.MIN_PRIORITY);
	}
}
