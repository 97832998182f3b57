/*
 * Holds the group list and its mask data, and guards list reads and writes with the object's
 * monitor. parseFrom turns a JSON reply into a new instance without touching this one. assignFrom
 * then swaps that instance's list and mask data into this object in one synchronized step. Lookups
 * scan the list linearly, by group uin or by group code, and return null when nothing matches.
 */
package com.tencent.android.pad.imservice;

import android.os.Parcel;

import com.tencent.android.pad.im.GroupInfo;
import com.tencent.android.pad.im.GroupList;
import com.tencent.android.pad.im.GroupMaskData;
import com.tencent.android.pad.paranoid.utils.Parseable;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupListExt extends GroupList implements Parseable<GroupListExt> {

	public GroupListExt() {
		this.groupMaskData = new GroupMaskData();
	}

	private synchronized void addGroup(GroupInfo group) {
		groupList.add(group);
	}

	/**
	 * Also replaces the mask data with a new empty one, so a cleared list looks like a newly built
	 * instance.
	 */
	public synchronized void clear() {
		groupList.clear();
		groupMaskData = new GroupMaskData();
	}

	@Override
	public synchronized GroupInfo getGroupInfo(String uin) {
		Iterator<GroupInfo> iterator = groupList.iterator();
		while (iterator.hasNext()) {
			GroupInfo g = iterator.next();
			if (g.getGroupUin().equals(uin))
				return g;
		}
		return null;
	}

	@Override
	public synchronized GroupInfo findGroupInfo(String code) {
		Iterator<GroupInfo> iterator = groupList.iterator();
		while (iterator.hasNext()) {
			GroupInfo g = iterator.next();
			if (g.getGroupCode().equals(code))
				return g;
		}
		return null;
	}

	/**
	 * Expects result.gnl to be an array of objects with keys g, gc, f and n. Any missing key makes
	 * org.json throw, so the whole parse fails and no partial list is returned.
	 */
	@Override
	public GroupListExt parseFrom(String json, String... arguments)
			throws Exception {
		GroupListExt instance = new GroupListExt();
		JSONObject obj = new JSONObject(json), retObj = null;
		JSONArray gnl = null;

		gnl = (retObj = obj.getJSONObject("result")).getJSONArray("gnl");

		for (int i = 0; i < gnl.length(); ++i) {
			JSONObject g = gnl.getJSONObject(i);
			String gid = g.getString("g"), gcode = g.getString("gc");
			int mask = g.getInt("f");
			String gname = g.getString("n");
			instance.addGroup(new GroupInfoExt(gid, gcode, mask, gname));
		}

		return instance;

	}

	@Override
	public synchronized void assignFrom(GroupListExt source, String... args) {
		this.groupList = source.groupList;
		this.groupMaskData = source.groupMaskData;
	}

	@Override
	public synchronized void writeToParcel(Parcel arg0, int arg1) {
		super.writeToParcel(arg0, arg1);
	}

}
