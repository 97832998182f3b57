/*
 * Adds setters, two kinds of reset and an online-collection pass to BuddyGroup. collectOnline
 * casts every buddy to BuddyInfoExt, so the list must hold only that type.
 */
package com.tencent.android.pad.imservice;

import com.tencent.android.pad.im.BuddyGroup;
import com.tencent.android.pad.im.BuddyInfo;

import java.util.ArrayList;

public class BuddyGroupExt extends BuddyGroup {

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Unlike removeAll, this also resets the id to 0 and the name to null.
	 */
	public void clear() {
		buddylist.clear();
		groupId = 0;
		groupName = null;
	}

	public void removeAll() {
		buddylist.clear();
	}

	@Override
	protected void add(BuddyInfo buddy) {
		super.add(buddy);
	}

	@Override
	protected void remove(BuddyInfo buddy) {
		super.remove(buddy);
	}

	// Buddies with status 100 or above get status 30 and are added to the list.
	void collectOnline(ArrayList<BuddyInfo> onlineBuddies) {
		// Matching buddies are rewritten to 30 in place, so a second call skips them because 30 is
		// below 100.
		for (BuddyInfo b : buddylist) {
			BuddyInfoExt buddy = (BuddyInfoExt) b;
			if (buddy.getOnlineStatus() >= 100) {
				buddy.setOnlineStatus(30);
				onlineBuddies.add(buddy);
			}
		}
	}

}
