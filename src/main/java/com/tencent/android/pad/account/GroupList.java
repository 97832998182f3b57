/*
 * Keeps the account's groups in a map keyed by group uin, in first-insertion order, for reading by
 * position. Each GroupInfo also carries a code and a name. A flag records whether the full list
 * has arrived. clear() empties the map and resets the flag.
 */
package com.tencent.android.pad.account;

import com.google.inject.Singleton;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The groups of the signed-in account on the web channel, by group uin (the gid of
 * get_group_name_list_mask2).
 */
@Singleton
public class GroupList {

	public static class GroupInfo {
		private String uin;

		private String code;

		private String name;

		public GroupInfo(String uin, String code, String name) {
			this.uin = uin;
			this.code = code;
			this.name = name;
		}

		public String getUin() {
			return uin;
		}

		public String getCode() {
			return code;
		}

		public String getShowName() {
			return name;
		}
	}

	private final Map<String, GroupInfo> groups = new LinkedHashMap<String, GroupInfo>();

	/** the group list has been read after login */
	private boolean groupInfoOver;

	public synchronized void add(GroupInfo group) {
		// A second group with the same uin replaces the first in place; the order does not change.
		groups.put(group.getUin(), group);
	}

	public synchronized GroupInfo getGroupInfo(String uin) {
		return groups.get(uin);
	}

	public synchronized boolean isGroup(String uin) {
		// ChatAdapter.showName checks groups before buddies, so a uin found here is always shown
		// as a group.
		return groups.containsKey(uin);
	}

	public synchronized int size() {
		return groups.size();
	}

	public synchronized GroupInfo get(int position) {
		// Builds a new array on every call. Positions follow first-insertion order, and an index
		// out of range throws.
		return groups.values().toArray(new GroupInfo[groups.size()])[position];
	}

	public synchronized void clear() {
		groups.clear();
		groupInfoOver = false;
	}

	public boolean isGroupInfoOver() {
		return groupInfoOver;
	}

	public void setGroupInfoOver(boolean groupInfoOver) {
		this.groupInfoOver = groupInfoOver;
	}
}
