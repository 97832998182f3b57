/*
 * Fills the injected buddy, group and recent-contact stores for the LoginManager account, using
 * BaseInfoFacade's static helpers. loadFriends runs profile, buddies, then groups on one
 * background task, in that order. The other methods block on the thread that calls them.
 */
package com.tencent.android.pad.im.qphone;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.tencent.android.pad.account.BuddyGroup;
import com.tencent.android.pad.account.GroupList;
import com.tencent.android.pad.account.RecentContact;
import com.tencent.android.pad.im.service.BaseInfoFacade;
import com.tencent.qplus.task.TaskRunner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The phone service's account's data on the web channel: its profile, buddies, groups and recent
 * chats. loadFriends reads in the background all that the polling waits for; the others read one
 * list where they are called (the polling thread).
 */
@Singleton
public class FriendManager {

	@Inject
	LoginManager loginManager;

	@Inject
	BuddyGroup buddyGroup;

	@Inject
	GroupList groupList;

	@Inject
	RecentContact recentContact;

	public void loadFriends() {
		TaskRunner.runInBackground(new Runnable() {
			public void run() {
				BaseInfoFacade.loadUserInfo(loginManager);
				loadBuddies();
				loadGroups();
			}
		});
	}

	public void loadBuddies() {
		BaseInfoFacade.fetchBuddies(loginManager, buddyGroup);
	}

	public void loadGroups() {
		BaseInfoFacade.fetchGroups(loginManager, groupList);
	}

	/** the recent chats, latest first (get_recent_list2) */
	public void loadRecentContacts() {
		// A null result leaves recentContact untouched; null comes back from a failed call or a
		// nonzero retcode.
		JSONObject result = BaseInfoFacade.request(loginManager, "get_recent_list2", "vfwebqq", loginManager.getVfwebqq());
		JSONArray list = result == null ? null : result.optJSONArray("list");
		// Walks the list from last to first and puts each entry at the front, so the first entry
		// ends up foremost. For [a, b, c] the front reads a, b, c, ahead of older entries. A
		// missing list starts i at -1 and skips the loop.
		for (int i = list == null ? -1 : list.length() - 1; i >= 0; i--) {
			recentContact.putAtFront(list.optJSONObject(i).optString("uin"));
		}
	}
}
