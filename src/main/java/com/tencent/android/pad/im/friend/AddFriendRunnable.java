/*
 * Replays a queued FriendManager.addFriend call when the pending queue runs, and discards any
 * ImException it throws, since run cannot throw it.
 */
package com.tencent.android.pad.im.friend;

import com.tencent.qplus.data.ImException;
import com.tencent.android.pad.im.StrangerInfo;

class AddFriendRunnable implements Runnable {
	private final StrangerInfo strangerInfo;
	final FriendManager manager;

	AddFriendRunnable(FriendManager manager, StrangerInfo strangerInfo) {
		this.manager = manager;
		this.strangerInfo = strangerInfo;
	}

	@Override
	public void run() {
		try {
			manager.addFriend(strangerInfo);
		} catch (ImException e) {
		}
	}
}
