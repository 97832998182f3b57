/*
 * Every call funnels into the static request. It sends one HTTP GET carrying the account's uin and
 * skey cookies, its psessionid and a timestamp, and yields the result object only when retcode is
 * 0. The static fetch methods rewrite BuddyGroup or GroupList and set each store's done flag even
 * when the read fails. The instance methods bind those helpers to the injected account and stores
 * and run them on a background task. They then post to the UI thread to refresh the adapters and
 * report through the callback. FriendManager calls the static forms with its own account.
 */
package com.tencent.android.pad.im.service;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.tencent.android.pad.account.BuddyGroup;
import com.tencent.android.pad.account.GroupList;
import com.tencent.android.pad.account.UserInfo;
import com.tencent.android.pad.account.adapter.BuddyListAdapter;
import com.tencent.android.pad.account.adapter.GroupListAdapter;
import com.tencent.android.pad.paranoid.IParanoidCallBack;
import com.tencent.qplus.http.HttpClient;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.TaskRunner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the web channel tells about the signed-in account after login: its own profile and
 * signature, its buddies (get_user_friends2) and its groups (get_group_name_list_mask2). Each
 * request is made in the background with the session's vfwebqq; the lists go into BuddyGroup and
 * GroupList and their adapters are told on the UI thread.
 */
@Singleton
public class BaseInfoFacade {

	private static final String TAG = "BaseInfoFacade";

	/**
	 * Prefix of every api name passed to request.
	 */
	static final String API = "http://web.example/api/";

	@Inject
	UserInfo userInfo;

	@Inject
	BuddyGroup buddyGroup;

	@Inject
	GroupList groupList;

	@Inject
	BuddyListAdapter buddyListAdapter;

	@Inject
	GroupListAdapter groupListAdapter;

	/** own profile and signature, buddies and groups */
	public void loadBaseInfo() {
		// NullCallback drops the outcome; the lists and adapters are still updated.
		reloadBaseInfo(new IParanoidCallBack.NullCallback());
	}

	/**
	 * As loadBaseInfo; the callback ends when all is read, or errs with (-1, message) when a list
	 * could not be read.
	 */
	public void reloadBaseInfo(final IParanoidCallBack callBack) {
		TaskRunner.runInBackground(new Runnable() {
			public void run() {
				loadUserInfo();
				// The non-short-circuit & fetches groups even when buddies fail. ok is true only
				// when both reads succeed.
				final boolean ok = fetchBuddies() & fetchGroups();
				TaskRunner.post(new Runnable() {
					public void run() {
						// Both adapters are refreshed on either outcome, because a failed fetch
						// still sets its done flag.
						buddyListAdapter.notifyDataSetChanged();
						groupListAdapter.notifyDataSetChanged();
						if (ok) {
							callBack.callOnEnd(null);
						} else {
							callBack.callOnError(new Object[] { -1, LoginFacade.NETWORK_ERROR });
						}
					}
				});
			}
		});
	}

	public void refreshBuddies() {
		loadBuddies(new IParanoidCallBack.NullCallback());
	}

	public void refreshGroups() {
		loadGroups(new IParanoidCallBack.NullCallback());
	}

	public void loadBuddies(final IParanoidCallBack callBack) {
		TaskRunner.runInBackground(new Runnable() {
			public void run() {
				final boolean ok = fetchBuddies();
				TaskRunner.post(new Runnable() {
					public void run() {
						buddyListAdapter.notifyDataSetChanged();
						finish(ok, callBack);
					}
				});
			}
		});
	}

	public void loadGroups(final IParanoidCallBack callBack) {
		TaskRunner.runInBackground(new Runnable() {
			public void run() {
				final boolean ok = fetchGroups();
				TaskRunner.post(new Runnable() {
					public void run() {
						groupListAdapter.notifyDataSetChanged();
						finish(ok, callBack);
					}
				});
			}
		});
	}

	/**
	 * Shared by loadBuddies and loadGroups. The error array is (-1, NETWORK_ERROR), the same shape
	 * that reloadBaseInfo sends.
	 */
	private static void finish(boolean ok, IParanoidCallBack callBack) {
		if (ok) {
			callBack.callOnEnd(null);
		} else {
			callBack.callOnError(new Object[] { -1, LoginFacade.NETWORK_ERROR });
		}
	}

	/**
	 * The own profile and signature. The account counts as read even when the channel does not
	 * answer, so that the polling, which waits for it, is not held up.
	 */
	void loadUserInfo() {
		loadUserInfo(userInfo);
	}

	/**
	 * Each flag is set right after its own request returns, whatever that request returned. So the
	 * profile flag is already set while the signature request is still running.
	 */
	public static void loadUserInfo(UserInfo userInfo) {
		request(userInfo, "get_friend_info2", "tuin", userInfo.getUin());
		userInfo.setUserInfoOver(true);
		request(userInfo, "get_single_long_nick2", "tuin", userInfo.getUin());
		userInfo.setUserInfoSigOver(true);
	}

	boolean fetchBuddies() {
		return fetchBuddies(userInfo, buddyGroup);
	}

	boolean fetchGroups() {
		return fetchGroups(userInfo, groupList);
	}

	/**
	 * Reads the account's buddy list into buddyGroup.
	 */
	public static boolean fetchBuddies(UserInfo userInfo, BuddyGroup buddyGroup) {
		JSONObject result = request(userInfo, "get_user_friends2", "vfwebqq", userInfo.getVfwebqq());
		// On failure the done flag is still set and the old list is kept, because clear has not
		// run yet.
		if (result == null) {
			buddyGroup.setBuddyinfoOver(true);
			return false;
		}
		// Marknames are collected first so each buddy can take its own in a single pass. A buddy
		// without one gets null from get.
		Map<String, String> marknames = new HashMap<String, String>();
		JSONArray marks = result.optJSONArray("marknames");
		for (int i = 0; marks != null && i < marks.length(); i++) {
			JSONObject mark = marks.optJSONObject(i);
			// If a uin appears twice, its last markname wins.
			marknames.put(mark.optString("uin"), mark.optString("markname"));
		}
		// The list is cleared only after a successful answer, so it is replaced whole rather than
		// appended to.
		buddyGroup.clear();
		JSONArray info = result.optJSONArray("info");
		for (int i = 0; info != null && i < info.length(); i++) {
			JSONObject buddy = info.optJSONObject(i);
			String uin = buddy.optString("uin");
			buddyGroup.add(new BuddyGroup.Buddy(uin, buddy.optString("nick"), marknames.get(uin)));
		}
		buddyGroup.setBuddyinfoOver(true);
		return true;
	}

	/**
	 * Reads the account's groups into groupList.
	 */
	public static boolean fetchGroups(UserInfo userInfo, GroupList groupList) {
		JSONObject result = request(userInfo, "get_group_name_list_mask2", "vfwebqq", userInfo.getVfwebqq());
		// As in fetchBuddies, a failed read keeps the old groups but still sets the done flag.
		if (result == null) {
			groupList.setGroupInfoOver(true);
			return false;
		}
		groupList.clear();
		JSONArray names = result.optJSONArray("gnamelist");
		for (int i = 0; names != null && i < names.length(); i++) {
			JSONObject group = names.optJSONObject(i);
			// optString gives an empty string for a missing gid, code or name.
			groupList.add(new GroupList.GroupInfo(group.optString("gid"), group.optString("code"), group.optString("name")));
		}
		groupList.setGroupInfoOver(true);
		return true;
	}

	JSONObject request(String api, String name, String value) {
		return request(userInfo, api, name, value);
	}

	/**
	 * A call of the web channel's api for the account's session.
	 * 
	 * @return the result of the call, null when it failed
	 */
	public static JSONObject request(UserInfo userInfo, String api, String name, String value) {
		HttpClient http = new HttpClient(15000, 30000);
		http.addCookie("uin", userInfo.getPtuin());
		http.addCookie("skey", userInfo.getSkey());
		http.addParam(name, value);
		http.addParam("psessionid", userInfo.getPsessionid());
		// The current time in milliseconds as t makes each request's query differ from the last.
		http.addParam("t", Long.toString(System.currentTimeMillis()));
		try {
			// A false from httpGet and any exception, such as bad JSON or a missing retcode, both
			// come out as null, so callers see one failure value.
			if (!PTLoginLib.httpGet(http, API + api)) {
				return null;
			}
			JSONObject json = new JSONObject(http.getText());
			// A nonzero retcode gives null, and so does a result that is missing or not an object,
			// since optJSONObject returns null then.
			return json.getInt("retcode") == 0 ? json.optJSONObject("result") : null;
		} catch (Exception e) {
			Logger.e(TAG, api, e);
			return null;
		}
	}
}
