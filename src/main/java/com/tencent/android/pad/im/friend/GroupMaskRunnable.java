/*
 * Carries a group mask back into FriendManager.setGroupMaskData on replay, which queues it again
 * if the group list is still not loaded.
 */
package com.tencent.android.pad.im.friend;

import com.tencent.qplus.data.GroupMaskData;

class GroupMaskRunnable implements Runnable {
	private final GroupMaskData groupMaskData;
	final FriendManager manager;

	GroupMaskRunnable(FriendManager manager, GroupMaskData _groupMaskData) {
		this.manager = manager;
		groupMaskData = _groupMaskData;
	}

	@Override
	public void run() {
		this.manager.setGroupMaskData(this.groupMaskData);
	}
}
