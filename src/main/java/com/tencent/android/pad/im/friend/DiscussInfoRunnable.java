/*
 * Carries a queued discuss-group update back into FriendManager.updateDiscussInfo when the pending
 * queue is drained.
 */
package com.tencent.android.pad.im.friend;

import com.tencent.qplus.data.DiscussInfo;

class DiscussInfoRunnable implements Runnable {
	private final DiscussInfo discussInfo;
	final FriendManager manager;

	DiscussInfoRunnable(FriendManager manager, DiscussInfo discussInfo) {
		this.manager = manager;
		this.discussInfo = discussInfo;
	}

	@Override
	public void run() {
		this.manager.updateDiscussInfo(this.discussInfo);
	}
}
