/*
 * Holds an online-status batch that FriendManager queued before its friend list was ready, and
 * passes it back to updateBuddyOnlineStatus on replay.
 */
package com.tencent.android.pad.im.friend;

import com.tencent.qplus.data.BuddyInfo;

class BuddyOnlineStatusRunnable implements Runnable {
	private final BuddyInfo[] buddyInfos;
	final FriendManager manager;

	BuddyOnlineStatusRunnable(FriendManager manager, BuddyInfo[] buddyInfos) {
		this.manager = manager;
		this.buddyInfos = buddyInfos;
	}

	@Override
	public void run() {
		this.manager.updateBuddyOnlineStatus(this.buddyInfos);
	}
}
