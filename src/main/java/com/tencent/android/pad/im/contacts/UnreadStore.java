/*
 * Counts unread messages per sender in a preferences file named after a uin. addUnread increments
 * one key, getUnreadCounts reads the whole file as a map, and clearUnreadCounts empties it. Each
 * account has its own file, so the counts of one uin never mix with another's.
 */
package com.tencent.android.pad.im.contacts;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.tencent.android.pad.account.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * How many messages of each chat came while the account was signed in without a screen (the
 * phone mode), kept in the preferences "unread.&lt;uin&gt;" so that the next login shows them.
 */
@Singleton
public class UnreadStore {

	@Inject
	Application context;

	@Inject
	UserInfo userInfo;

	private SharedPreferences prefs(String uin) {
		return context.getSharedPreferences("unread." + uin, Context.MODE_PRIVATE);
	}

	/** one more unread message of the chat, for the signed-in account */
	public void addUnread(String fromUin) {
		SharedPreferences prefs = prefs(userInfo.getUin());
		// A missing key counts as 0, so the first message of a chat stores 1 and the third stores
		// 3. commit writes the value before returning.
		prefs.edit().putInt(fromUin, prefs.getInt(fromUin, 0) + 1).commit();
	}

	/**
	 * @return the unread count by chat; null when there is none
	 */
	public Map<String, Integer> getUnreadCounts(String uin) {
		Map<String, ?> all = prefs(uin).getAll();
		// An empty file gives null rather than an empty map, so callers have to check for null.
		if (all.isEmpty()) {
			return null;
		}
		Map<String, Integer> counts = new HashMap<String, Integer>();
		for (Map.Entry<String, ?> entry : all.entrySet()) {
			counts.put(entry.getKey(), (Integer) entry.getValue());
		}
		return counts;
	}

	public void clearUnreadCounts(String uin) {
		prefs(uin).edit().clear().commit();
	}
}
