/*
 * Buddy list model filled from JSON responses and kept current by status updates. Its public
 * methods are synchronized on the list. The constructor creates group 0. parse with "all" loads
 * groups, buddies, nicknames and remark names, and with "sig" loads signatures; both go through
 * addOrUpdate and then sort. applyStatuses and collectOnlineBuddies walk the groups, treat group
 * -1 separately and cast groups to BuddyGroupExt and buddies to BuddyInfoExt. parse returns this
 * list itself, and merge does nothing.
 */
package com.tencent.android.pad.imservice;

import android.os.Parcel;

import com.tencent.android.pad.im.BuddyGroup;
import com.tencent.android.pad.im.BuddyInfo;
import com.tencent.android.pad.im.BuddyList;
import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.android.pad.paranoid.utils.JsonFillable;
import com.tencent.qplus.conn.BuddyStatus;
import com.tencent.qplus.conn.ClientTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyListExt extends BuddyList implements JsonFillable<BuddyListExt> {

	public BuddyListExt() {
		// addStranger places strangers in group 0, which this guarantees exists.
		addGroup(0, "我的好友");
	}

	@Override
	public synchronized void addStranger(StrangerInfo stranger) {
		// The record starts from the stranger's uin, state and client, takes its other fields
		// through update, and is forced into group 0.
		BuddyInfoExt info = new BuddyInfoExt(stranger.getUin(),
				stranger.getOnlineState(), stranger.getCl());
		info.update(stranger);
		info.setGroupId(0);
		addOrUpdate(info);
	}

	@Override
	public synchronized BuddyInfo findBuddyInfo(String uin) {
		return super.findBuddyInfo(uin);
	}

	public synchronized BuddyInfo[] applyStatuses(BuddyStatus... statuses) {
		ArrayList<BuddyInfo> updated = new ArrayList<BuddyInfo>();
		// A null array returns an empty result without sorting. Null entries are skipped.
		if (statuses != null) {
			for (BuddyStatus status : statuses) {
				if (status == null) {
					continue;
				}
				// Group -1 is never searched. The first other group holding the uin wins, and
				// break stops the search, so each status updates at most one buddy.
				for (int j = 0; j < getBuddyGroupList().size(); j++) {
					BuddyGroup g = getBuddyGroupList().get(j);
					if (g.getGroupId() != -1) {
						BuddyInfoExt b = (BuddyInfoExt) g
								.findBuddyInfo(status.buddyUin);
						if (b != null) {
							int imStatus = status.getImStatus();
							b.setOnlineStatus(imStatus);
							// The client type is only refreshed at status 100 or above. Lower
							// statuses keep the previous client type.
							if (imStatus >= 100) {
								b.setClientType(ClientTypeConverter.toClientType(status.clientType));
							}
							updateOnlineGroup(b);
							updated.add(b);
							break;
						}
					}
				}
			}
			// Runs once after all statuses, even when none matched.
			sort();
		}
		return updated.toArray(new BuddyInfo[0]);
	}

	private void addGroup(Integer groupId, String groupName) {
		// An existing group with the same id is renamed instead of duplicated, so a server entry
		// with id 0 renames the default group.
		BuddyGroupExt group = (BuddyGroupExt) findGroupById(groupId);
		if (group != null) {
			group.setGroupId(groupId);
			group.setGroupName(groupName);
			return;
		}

		group = new BuddyGroupExt();
		group.setGroupId(groupId);
		group.setGroupName(groupName);
		getBuddyGroupList().add(group);
	}

	@Override
	public void merge(BuddyListExt result, String... args) {

	}

	@Override
	public synchronized BuddyListExt parse(String str, String... args)
			throws Exception {
		JSONObject json = new JSONObject(str);
		String f = args[0];
		// Any other mode leaves the list unchanged but still returns it.
		if ("all".equals(f)) {
			loadBuddyList(json);
		} else if ("sig".equals(f)) {
			loadSignatures(json);
		}
		return this;
	}

	private void loadBuddyList(JSONObject json) throws JSONException {
		JSONObject jsonResult = json.getJSONObject("result");
		JSONArray categories = jsonResult.getJSONArray("cts");
		for (int i = 0; i < categories.length(); i++) {
			JSONObject C = categories.getJSONObject(i);
			addGroup(C.getInt("i"), C.getString("n"));
		}
		// Groups are ordered by ascending id before any buddy is added.
		Collections.sort(getBuddyGroupList(), new GroupIdComparator());

		JSONArray friends = jsonResult.getJSONArray("fs");
		JSONArray infos = jsonResult.getJSONArray("infos");
		JSONArray markNames = jsonResult.getJSONArray("mns");

		// Links the three arrays by uin. "fs" creates the entries, while "infos" and "mns" only
		// fill entries that already exist, so a uin found only in those two is dropped. A repeated
		// uin in "fs" replaces the earlier entry.
		Map<String, BuddyInfoExt> infoMap = new HashMap<String, BuddyInfoExt>();
		for (int i = 0; i < friends.length(); i++) {
			JSONObject F = friends.getJSONObject(i);
			String uin = F.getString("u");
			int categroyId = F.getInt("c");
			// Starts with online status 0 and a null client type. Statuses arrive later through
			// applyStatuses.
			BuddyInfoExt info = new BuddyInfoExt(uin, 0, null);
			info.setGroupId(categroyId);
			infoMap.put(uin, info);
		}
		for (int i = 0; i < infos.length(); i++) {
			JSONObject I = infos.getJSONObject(i);
			String uin = I.getString("u");
			String nickname = I.getString("n");
			int faceid = I.getInt("f");
			BuddyInfoExt info = infoMap.get(uin);
			if (info != null) {
				info.setFaceidDup(faceid);
				info.setNickname(nickname);
			}
		}
		for (int i = 0; i < markNames.length(); i++) {
			JSONObject M = markNames.getJSONObject(i);
			String uin = M.getString("u");
			String markname = M.getString("mn");
			BuddyInfoExt info = infoMap.get(uin);
			if (info != null) {
				info.setRemarkname(markname);
			}
		}
		// HashMap order is arbitrary, which is why sort runs afterwards.
		for (BuddyInfoExt info : infoMap.values()) {
			addOrUpdate(info);
		}

		sort();
	}

	private void loadSignatures(JSONObject json) throws JSONException {

		JSONArray signatures = json.getJSONArray("result");
		for (int i = 0; i < signatures.length(); i++) {
			JSONObject S = signatures.getJSONObject(i);
			String uin = S.getString("u");
			// An entry without "n" gives an empty signature.
			String signature = "";
			try {
				signature = S.getString("n");
			} catch (Exception ex) {
			}
			// Each signature goes to addOrUpdate as a new record that carries only the uin and the
			// signature.
			BuddyInfoExt info = new BuddyInfoExt(uin, 0, null);
			info.setSignature(signature);
			addOrUpdate(info);
		}
		sort();
	}

	/**
	 * Group -1 is emptied instead of scanned. Every other group contributes buddies at status 100
	 * or above, and collectOnline rewrites those to 30. The capacity of 50 is only an initial
	 * size.
	 */
	public synchronized BuddyInfo[] collectOnlineBuddies() {
		final ArrayList<BuddyInfo> onlineBuddies = new ArrayList<BuddyInfo>(50);
		for (BuddyGroup g : getBuddyGroupList()) {
			if (g.getGroupId() == -1) {
				((BuddyGroupExt) g).removeAll();
			} else {
				((BuddyGroupExt) g).collectOnline(onlineBuddies);
			}
		}
		return onlineBuddies.toArray(new BuddyInfo[0]);
	}

	@Override
	public synchronized void writeToParcel(Parcel p, int flags) {
		super.writeToParcel(p, flags);
	}

	private class GroupIdComparator implements Comparator<BuddyGroup> {
		@Override
		public int compare(BuddyGroup o1, BuddyGroup o2) {
			// Orders by ascending group id. For example, ids 3 and 1 give 2, which puts 1 first.
			return o1.getGroupId() - o2.getGroupId();
		}
	}

}
