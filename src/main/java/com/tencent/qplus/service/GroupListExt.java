/*
 * Keeps the list of groups and their mask data. parseStream forwards to parseGroupList, which
 * builds a separate GroupListExt from the "gnl" array of the response, one GroupInfoExt per entry;
 * deliver then has this instance adopt that result through copyFrom. Lookups, clear, copyFrom and
 * parcel writing all synchronize on this instance, while parsing touches only the new object.
 */
package com.tencent.qplus.service;

import android.os.Parcel;

import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupList;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.http.StreamResponseHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class GroupListExt extends GroupList implements StreamResponseHandler {
	public GroupListExt() {
		this.groupMaskData = new GroupMaskData();
	}
	private synchronized void addGroup(GroupInfo grp) {
		groupList.add(grp);
	}
	
	/**
	 * Synchronized like the lookups.
	 */
	public synchronized void clear() {
		groupList.clear();
		// Mask data is replaced with a fresh object rather than emptied.
		this.groupMaskData = new GroupMaskData();
	}
	
	@Override
	public synchronized GroupInfo getGroupInfo(String strGroupUin) {
		// Linear scan returning the first group whose uin matches, or null when none does;
		// findGroupInfo does the same by group code.
		for (GroupInfo grp : groupList) {
			if (grp.getGroupUin().equals(strGroupUin)) {
				return grp;
			}
		}
		
		return null;
	}
	
	@Override
	public synchronized GroupInfo findGroupInfo(String strGroupCode) {
		for (GroupInfo grp : groupList) {
			if (grp.getGroupCode().equals(strGroupCode)) {
				return grp;
			}
		}
		
		return null;
	}
	
	public GroupListExt parseGroupList(InputStream in, String... options) throws Exception {
		GroupListExt result = new GroupListExt();
		
		AnyValueObject avo = new AnyValueObject(in);
		HashMap<String, Object> stat = avo.getMap("result");
		ArrayList<HashMap<String, Object>> list =
				(ArrayList<HashMap<String, Object>>)stat.get("gnl");
		
		for (int i = 0; i < list.size(); ++i) {
			HashMap<String, Object> one = list.get(i);
			String strUin = "" + one.get("g");
			String strGroupCode = "" + one.get("gc");
			int nFlag = ((Number)one.get("f")).intValue();
			String strGroupName = (String)one.get("n");
			GroupInfoExt grp = new GroupInfoExt(strUin, strGroupCode, nFlag, strGroupName);
			result.addGroup(grp);
		}
		
		return result;
	}
	
	
	public synchronized void copyFrom(GroupListExt groupList, String... options) {
		// Both fields are taken by reference, so the two objects then share one list, and a later
		// clear() here empties the source's list too.
		this.groupList = groupList.groupList;
		this.groupMaskData = groupList.groupMaskData;
	}
	
	@Override
	public synchronized void writeToParcel(Parcel parcel, int extra) {
		super.writeToParcel(parcel, extra);
	}
	
	@Override
	public void deliver(Object object, String... options) {
		this.copyFrom((GroupListExt)object, options);
	}

	@Override
	public Object parseStream(InputStream stream, String... options) throws Exception {
		return this.parseGroupList(stream, options);
	}
}
