/*
 * Holds per-group and global settings for receiving group messages, keyed by group uin, and stores
 * them in a SharedPreferences file named groupMaskCode. plus the account uin, so uin "123" uses
 * "groupMaskCode.123". Memory and file are updated in separate steps: the set methods touch only
 * the map, the commit methods only the file, and the load methods copy the file into memory.
 */
package com.tencent.qplus.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qplus.log.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class GroupMaskData implements Parcelable
{
	private final static String TAG=GroupMaskData.class.getSimpleName();

	public final static String PREFERENCE_PREFIX="groupMaskCode.";

	public  final static int SIGGROUPMASK_RECEIVE=0;
	public  final static int SIGBALGROUPMASK_NOT_RECEIVE=1;

	public  final static int GlOBALGROUPMASK_USE_SIG_CONFIG=0;
	public  final static int GlOBALGROUPMASK_RECEIVE=1;
	public  final static int GlOBALGROUPMASK_NOT_RECEIVE=3;



	public static final Parcelable.Creator<GroupMaskData> CREATOR = new GroupMaskDataCreator();

	/**
	 * Maps group uin to single-group mask value; the parcel carries it before globalMask.
	 */
	protected HashMap<String, Integer> sigGroupMaskMap;

	public int globalMask;

	public GroupMaskData(){
		this.sigGroupMaskMap =new HashMap<String, Integer>();
		globalMask=GlOBALGROUPMASK_USE_SIG_CONFIG;
	}

	/**
	 * A missing group is recorded as SIGGROUPMASK_RECEIVE before returning, so reading also adds
	 * an entry to the map.
	 */
	public int getSigGroupMaskValue(String groupUin){
		if(this.sigGroupMaskMap.get(groupUin)==null){
			this.sigGroupMaskMap.put(groupUin, SIGGROUPMASK_RECEIVE);
			return  SIGGROUPMASK_RECEIVE;
		}
		else
			return this.sigGroupMaskMap.get(groupUin);
	}

	GroupMaskData(Parcel parcel){
		this.sigGroupMaskMap =new HashMap<String, Integer>();
		parcel.readMap(sigGroupMaskMap, getClass().getClassLoader());
		this.globalMask=parcel.readInt();
	}
	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeMap(this.sigGroupMaskMap);
		out.writeInt(this.globalMask);
	}

	/**
	 * Clears the map first, so only the given groups keep entries afterwards, each defaulting to
	 * SIGGROUPMASK_RECEIVE when the file has no value.
	 */
	public synchronized void loadFromSp(Context context,String uin, List<GroupInfo> groups){
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_PREFIX + uin,
				Context.MODE_PRIVATE);
		this.sigGroupMaskMap.clear();
		for (GroupInfo gi : groups) {
			String groupUin=gi.getGroupUin();
			int maskValue=sharedPreferences.getInt(groupUin, SIGGROUPMASK_RECEIVE);
			this.sigGroupMaskMap.put(groupUin, maskValue);
		}
	}

	public synchronized void loadGlobaMaskFromSp(Context context,String uin){
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_PREFIX + uin,
				Context.MODE_PRIVATE);
		// The global value sits in the same file under the key group_global_mask, beside the
		// per-group keys.
		this.globalMask= sharedPreferences.getInt("group_global_mask",GlOBALGROUPMASK_USE_SIG_CONFIG);
	}

	public void setSigGroupMaskValue(String groupUin,int isBlock){
		this.sigGroupMaskMap.put(groupUin, isBlock);
	}

	public void commitSigGroupMaskToSp(Context context,String uin,String groupUin,int isBlock){
		SharedPreferences settings = context.getSharedPreferences(
				GroupMaskData.PREFERENCE_PREFIX + uin, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// commit writes synchronously; its boolean result is not checked, and the in-memory map is
		// left unchanged.
		editor.putInt(groupUin, isBlock);
		editor.commit();
	}

	public void commitGlobaMaskToSp(Context context,String uin){
		SharedPreferences settings = context.getSharedPreferences(
				GroupMaskData.PREFERENCE_PREFIX + uin, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("group_global_mask",this.globalMask);
		editor.commit();
	}



	public int getSingleGroupMaskFromSp(Context context, String uin,String groupUin){
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_PREFIX + uin,
				Context.MODE_PRIVATE);

		// force the preferences to be reloaded from disk before reading
		try
		{
			// The method is looked up on the runtime class of the preferences object and made
			// accessible; any failure is only logged, and the read below then uses the values
			// already in memory.
			Method startLoadFromDisk=sharedPreferences.getClass().getDeclaredMethod("startLoadFromDisk");
			startLoadFromDisk.setAccessible(true);
			startLoadFromDisk.invoke(sharedPreferences);
			Logger.d(TAG, "all prefer is:"+ sharedPreferences.getAll());
		}
		catch (Exception e)
		{
			Logger.d(TAG, "get hasFileChanged method report err",e);
		}
		int maskValue=	sharedPreferences.getInt(groupUin, SIGGROUPMASK_RECEIVE);
		return maskValue;

	}


}
