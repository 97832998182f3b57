/*
 * Carries a queued batch of signature changes back into FriendManager.updateBuddySig when the
 * pending queue is drained.
 */
package com.tencent.android.pad.im.friend;

import com.tencent.qplus.data.Pair;

class BuddySigRunnable implements Runnable {
	private final Pair<String, String>[] pairs;
	final FriendManager manager;

	BuddySigRunnable(FriendManager manager, Pair<String, String>[] pairs) {
		this.manager = manager;
		this.pairs = pairs;
	}

	@Override
	public void run() {
		this.manager.updateBuddySig(this.pairs);
	}
}
