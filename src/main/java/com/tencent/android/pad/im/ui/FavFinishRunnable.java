/*
 * Runnable that finishes the favorites activity reached through its listener.
 */
package com.tencent.android.pad.im.ui;

class FavFinishRunnable implements Runnable {
	final FavManagerListener listener;

	FavFinishRunnable(FavManagerListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		this.listener.activity.finish();
	}
}
