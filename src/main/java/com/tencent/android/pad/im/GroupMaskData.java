/*
 * Keeps per-group message-mask values in a map keyed by group uin, plus one global value.
 * Per-group values persist in a SharedPreferences file named by the prefix plus the user's uin.
 * loadFromSp rebuilds the map from that file for a given group list. setSigGroupMaskValue changes
 * only memory while commitSigGroupMaskToSp writes only disk, so changing a value in both takes
 * both calls.
 */
package com.tencent.android.pad.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

import java.util.HashMap;
import java.util.List;

public class GroupMaskData implements Parcelable {
	private static final String TAG = "GroupMaskData";
	protected HashMap<String, Integer> sigGroupMaskMap = new HashMap<String, Integer>();

	/**
	 * Default 0 is the same value as GlOBALGROUPMASK_USE_SIG_CONFIG.
	 */
	public int globalMask = 0;
	
	// sig config 
	public final static int SIGGROUPMASK_RECEIVE = 0;
	public final static int SIGBALGROUPMASK_NOT_RECEIVE  = 1;

	// global config 
	public final static int GlOBALGROUPMASK_RECEIVE = 1;
	public final static int GlOBALGROUPMASK_USE_SIG_CONFIG  = 0;
	public final static int GlOBALGROUPMASK_NOT_RECEIVE  = 3;
	
	public final static String PREFERENCE_PREFIX = "groupMaskCode.";
	
	public GroupMaskData() {
	}
	
	GroupMaskData(Parcel source) {
		source.readMap(sigGroupMaskMap, getClass().getClassLoader());
		globalMask = source.readInt();
	}
	
	public int getSigGroupMaskValue(String uin) {
		// A missing uin is stored as SIGGROUPMASK_RECEIVE before returning, so even a read grows
		// the map; an unseen "100" returns 0 and is then present.
		if (sigGroupMaskMap.get(uin) == null) {
			sigGroupMaskMap.put(uin, SIGGROUPMASK_RECEIVE);
			return SIGGROUPMASK_RECEIVE;
		}
		return sigGroupMaskMap.get(uin);
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(sigGroupMaskMap);
		dest.writeInt(globalMask);
	}
	
	public synchronized void loadFromSp(Context context, String uin, List<GroupInfo> groupInfoList) {
		SharedPreferences sp = BaseDesktopApplication.instance.getBaseContext().getSharedPreferences(PREFERENCE_PREFIX + uin, Context.MODE_PRIVATE);
		// Cleared first, so groups absent from groupInfoList lose their entries; a group missing
		// from the file gets SIGGROUPMASK_RECEIVE.
		sigGroupMaskMap.clear();
		for (GroupInfo gi: groupInfoList) {
			String groupUin = gi.getGroupUin();
			int value = sp.getInt(groupUin, SIGGROUPMASK_RECEIVE);
			sigGroupMaskMap.put(groupUin, value);
		}
	}
	
	public void setSigGroupMaskValue(String groupUin, int value) {
		sigGroupMaskMap.put(groupUin, value);
	}
	
	public void commitSigGroupMaskToSp(String uin, String groupUin, int value) {		
		SharedPreferences prefs = BaseDesktopApplication.instance.getBaseContext().getSharedPreferences(PREFERENCE_PREFIX +  uin, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(groupUin, value);
		// commit writes synchronously and blocks the calling thread until the value is stored.
		editor.commit();
	}
	
	public int getSingleGroupMaskFromSp(String uin, String groupUin) {		
		SharedPreferences entry = BaseDesktopApplication.instance.getSharedPreferences(PREFERENCE_PREFIX + uin, Context.MODE_PRIVATE);
		// Reads straight from the preferences file and never consults or updates the in-memory
		// map.
		return entry.getInt(groupUin, SIGGROUPMASK_RECEIVE);
	}

	public static final Parcelable.Creator<GroupMaskData> CREATOR = 
		new Parcelable.Creator<GroupMaskData>() {
		public GroupMaskData createFromParcel(Parcel source) {
			return new GroupMaskData(source);
		}

		public GroupMaskData[] newArray(int size) {
			return new GroupMaskData[size];
		}
	};
}
