/*
 * Carries a queued group-info update back into FriendManager.updateGroupInfo when the pending
 * queue is drained.
 */
package com.tencent.android.pad.im.friend;

import com.tencent.qplus.data.GroupInfo;

class GroupInfoRunnable implements Runnable {
	private final GroupInfo groupInfo;
	final FriendManager manager;

	GroupInfoRunnable(FriendManager manager, GroupInfo groupInfo) {
		this.manager = manager;
		this.groupInfo = groupInfo;
	}

	@Override
	public void run() {
		this.manager.updateGroupInfo(this.groupInfo);
	}
}
