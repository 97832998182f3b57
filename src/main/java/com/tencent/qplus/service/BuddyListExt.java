/*
 * Keeps the buddy list, its groups and the sequence numbers that the cache layer compares, and
 * fills them from JSON responses. parseStream hands the stream to parse. The first extra argument
 * picks a branch: "all" loads groups, sequences, friends and nicknames, and "remark" sets remark
 * names on buddies already present. updateOnlineStatus applies presence updates and re-sorts the
 * list, and collectBuddies gathers buddies across groups. parse, updateOnlineStatus,
 * collectBuddies and addStranger are synchronized on the instance, so these calls do not
 * interleave.
 */
package com.tencent.qplus.service;

import android.os.Parcel;

import com.tencent.qplus.conn.BuddyStatus;
import com.tencent.qplus.conn.GroupMaskApi;
import com.tencent.qplus.data.BuddyGroup;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.BuddyList;
import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.qplus.http.CachedResponseHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;

@SuppressWarnings("rawtypes")
public class BuddyListExt extends BuddyList implements CachedResponseHandler {
	
	/**
	 * groupSeq and friendSeq start at -1 and keep that value until an "all" response carries gseq
	 * or fseq; getCacheVersions reports them.
	 */
	private long groupSeq;
	private long friendSeq;
	/**
	 * remarkSeq starts at 0 and is overwritten by every "remark" parse.
	 */
	private long remarkSeq;

	@Override
	public void deliver(Object param, String... arg1) {
		copyFrom((BuddyListExt) param, arg1);
	}

	@Override
	public Object parseStream(InputStream in, String... arg1) throws Exception {
		return parse(in, arg1);
	}

	public BuddyListExt() {
		groupSeq = -1;
		friendSeq = -1;
		remarkSeq = 0;
		// Group 0 exists from the start because addStranger always files strangers under id 0; a
		// later "all" response naming group 0 renames it instead of adding a second group.
		putGroupName(0, "我的好友");
	}
	
	/**
	 * 添加陌生人
	 * @param strangerInfo
	 */
	@Override
	public synchronized void addStranger(StrangerInfo strangerInfo) {
		// Builds the entry from the stranger's uin, online state and getCl value, then copies the
		// rest via update before it is placed in group 0.
		BuddyInfoExt b = new BuddyInfoExt(strangerInfo.getUin(),  strangerInfo.getOnlineState(), strangerInfo.getCl());
		b.update(strangerInfo);
		// 默认放到我的好友组里
		b.setGroupId(0);
		addOrUpdate(b);
	}
	
	/**
	 * 查找好友的详细信息
	 * @param uin
	 * @return null表示未找到
	 */
	@Override
	public synchronized BuddyInfo findBuddyInfo(String uin) {
		return super.findBuddyInfo(uin);
	}
	
	/**
	 * 更新组中好友状态，同时进行好友排序。
	 * 
	 * @param statuses
	 * @return 所有发生了变化的buddyInfo
	 */
	public synchronized BuddyInfo[] updateOnlineStatus(BuddyStatus... statuses) {
		ArrayList<BuddyInfo> changed = new ArrayList<BuddyInfo>();
		if (statuses != null) {
			for (BuddyStatus s : statuses) {
				if (s == null)
					continue;
				// Groups are searched in list order, skipping id -1, and the search stops at the
				// first group holding the uin. A buddy present in two groups is therefore updated
				// only in the first.
				for (int i = 0; i < getBuddyGroupList().size(); i++) {
					BuddyGroup bg = getBuddyGroupList().get(i);
					if (bg.getGroupId() != -1) {
						BuddyInfoExt oldBuddyInfo = (BuddyInfoExt) bg.findBuddyInfo(s.buddyUin);
						if (oldBuddyInfo != null) {
							int newStatus = s.getImStatus();
							oldBuddyInfo.setOnlineStatus(newStatus);
							// statuses from 100 up also carry the client type
							if (newStatus >= 100) {
								oldBuddyInfo.setClientType(GroupMaskApi.getClientType(s.clientType));
							}
							updateOnlineGroup(oldBuddyInfo);
							changed.add(oldBuddyInfo);
							break;
						}
					}
				}
			}
			// Runs once after all statuses, even when none matched, but not when statuses itself
			// is null.
			sort();
		}
		// Yields an empty array, not null, when nothing changed.
		return changed.toArray(new BuddyInfo[0]);
	}
	
	public void copyFrom(BuddyListExt b, String... arg1) {
	}
	
	/**
	 * arg1 needs at least one element. Any first value other than "all" or "remark" leaves the
	 * list untouched and still returns this.
	 */
	public synchronized BuddyListExt parse(InputStream in, String... arg1) throws Exception {
		AnyValueObject root = new AnyValueObject(in);
		String cmd = arg1[0];
        if("all".equals(cmd)) {
        	parseBuddyJson(root);
        }else if("remark".equals(cmd)) {
        	parseRemarkJson(root);
        }
        return this;
	}
	
	private void parseBuddyJson(AnyValueObject root) throws JSONException {
		// result
		HashMap<String, Object> result = root.getMap("result");
		// cts
		ArrayList<Object> cts = (ArrayList<Object>) result.get("cts");
		// Group names come only from the first cts entry's gl array, where i is the group id and n
		// the name.
		if (cts.size() > 0) {
			HashMap<String, Object> gts = (HashMap<String, Object>) cts.get(0);
			ArrayList<Object> gl = (ArrayList<Object>) gts.get("gl");
			for (int i = 0; i < gl.size(); i++) {
				HashMap<String, Object> ggg = (HashMap<String, Object>) gl.get(i);
				putGroupName((Integer) ggg.get("i"), (String) ggg.get("n"));
			}
			// New groups are appended by putGroupName, so the list is re-sorted once all names are
			// in.
			Collections.sort(getBuddyGroupList(), new BuddyGroupComparator());
		}
		// gseq
		if (result.containsKey("gseq")) {
			// When gseq or fseq is absent, the earlier value is kept.
			groupSeq = ((Number) result.get("gseq")).longValue();
		}
		// fseq
		if (result.containsKey("fseq")) {
			friendSeq = ((Number) result.get("fseq")).longValue();
		}
		// fs
		ArrayList<Object> fs = (ArrayList<Object>) result.get("fs");
		// infos
		ArrayList<Object> infos = (ArrayList<Object>) result.get("infos");
		// Two passes over the response. fs gives each friend's uin and group id (c), keyed by uin.
		// infos then adds face id (f) and nickname (n) by the same uin. A friend listed in fs but
		// missing from infos is never passed to addOrUpdate.
		HashMap<String, BuddyInfoExt> buddyInfoCache = new HashMap<String, BuddyInfoExt>();
		for (int i = 0; i < fs.size(); i++) {
			HashMap<String, Object> ggg = (HashMap<String, Object>) fs.get(i);
			String uin = ggg.get("u").toString();
			int groupIndex = ((Number) ggg.get("c")).intValue();
			BuddyInfoExt b = new BuddyInfoExt(uin, 0, null);
			b.setGroupId(groupIndex);
			buddyInfoCache.put(uin, b);
		}
		for (int i = 0; i < infos.size(); i++) {
			HashMap<String, Object> ggg = (HashMap<String, Object>) infos.get(i);
			String uin = ggg.get("u") + "";
			String nick = (String) ggg.get("n");
			// f must decode as an Integer, or the cast throws.
			int referenceNumber = ((Integer) ggg.get("f")).intValue();
			BuddyInfoExt b = buddyInfoCache.get(uin);
			if (b != null) {
				b.setFaceid(referenceNumber);
				b.setNickname(nick);
			}
			addOrUpdate(b);
		}
		// Buddies are sorted once, after every entry has been added.
		sort();
	}
	
	/**
	 * An id already present is renamed in place rather than added twice; otherwise a new group
	 * goes at the end of the list.
	 */
	private void putGroupName(Integer groupId, String groupName) {
		BuddyGroupExt findGroupName = (BuddyGroupExt) findGroupById(groupId);
		if (findGroupName != null) {
			findGroupName.setGroupId(groupId);
			findGroupName.setGroupName(groupName);
			return;
		}
		findGroupName = new BuddyGroupExt();
		findGroupName.setGroupId(groupId);
		findGroupName.setGroupName(groupName);
		getBuddyGroupList().add(findGroupName);
	}
	
	private void parseRemarkJson(AnyValueObject root) throws JSONException {
		// result
		HashMap<String, Object> result = root.getMap("result");
		// s is read unchecked, so a remark response must carry it, while info is optional.
		remarkSeq = ((Number) result.get("s")).longValue();
		// infos
		if (result.containsKey("info")) {
			ArrayList<Object> infos = (ArrayList<Object>) result.get("info");
			for (int i = 0; i < infos.size(); i++) {
				HashMap<String, Object> ggg = (HashMap<String, Object>) infos.get(i);
				String uin = ggg.get("u") + "";
				String remark = (String) ggg.get("m");
				// Only buddies already in the list get a remark, so an "all" parse has to come
				// first for remarks to take effect.
				BuddyInfoExt b = (BuddyInfoExt) findBuddyInfo(uin);
				if (b != null) {
					b.setRemarkname(remark);
				}
			}
		}
	}
	
	/**
	 * The array shape follows the target: {groupSeq, friendSeq} for "all", {remarkSeq} for
	 * "remark", and a single 0 for any other target or a null argument.
	 */
	@Override
	public long[] getCacheVersions(String... fetchTargets) {
		if (fetchTargets != null) {
			if ("all".equals(fetchTargets[0])) {
				return new long[] {
						groupSeq,
						friendSeq
					};
			} else if ("remark".equals(fetchTargets[0])) {
				return new long[] {
						remarkSeq
					};
			}
		}
		return new long[1];
	}
	
	/**
	 * Empties group -1 as a side effect, while every other group adds its buddies through
	 * collectIdleBuddies; 50 is only the starting capacity.
	 */
	public synchronized BuddyInfo[] collectBuddies() {
		ArrayList<BuddyInfo> buddyList = new ArrayList<BuddyInfo>(50);
		for (BuddyGroup group : getBuddyGroupList()) {
			if (group.getGroupId() == -1) {
				group.getBuddyInfoList().clear();
			} else {
				((BuddyGroupExt) group).collectIdleBuddies(buddyList);
			}
		}
		return buddyList.toArray(new BuddyInfo[0]);
	}
	
	@Override
	public synchronized void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
}
