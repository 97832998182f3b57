/*
 * Keeps the groups together with their message mask settings and parcels both, the group list
 * first and the mask data second. Lookups scan the list in order and return the first match, and
 * updateGroupList brings the list in line with a newer copy.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GroupList implements Parcelable
{
	public static final Parcelable.Creator<GroupList> CREATOR = new GroupListCreator();
	
	public GroupMaskData groupMaskData = new GroupMaskData();
	
  protected List<GroupInfo> groupList = new ArrayList<GroupInfo>();
	public GroupList()
	{
		super();
	}

	GroupList(Parcel parcel)
	{
		parcel.readTypedList(this.groupList, GroupInfo.CREATOR);
		// Overwrites the initialized mask object with the parcel's; the GroupList class loader is
		// used to find GroupMaskData.
		this.groupMaskData = parcel.readParcelable(this.getClass().getClassLoader());
	}

	public GroupMaskData getGroupMaskData()
	{
		return groupMaskData;
	}

	public GroupInfo getGroupInfo(String groupUin)
	{
		GroupInfo info = null;
		for(GroupInfo gi : groupList)
		{
			// Calls equals on each stored uin, so a null argument matches nothing.
			if(gi.getGroupUin().equals(groupUin))
			{
				info = gi;
				break;
			}
		}
		
		return info;
	}
	
	public GroupInfo findGroupInfo(String groupCode)
	{
		GroupInfo info = null;
		for(GroupInfo gi : groupList)
		{
			if(gi.getGroupCode().equals(groupCode))
			{
				info = gi;
				break;
			}
		}
		
		return info;
	}
	
	public boolean isGroup(String uin)
	{
	  boolean isgroup = false;
	  for(GroupInfo gi : groupList){
	    if(gi.getGroupUin().equals(uin)){
	      isgroup = true;
	      break;
	    }
	  }
	  return isgroup;
	}

	public GroupInfo getGroupInfo(int index)
	{
		return groupList.get(index);
	}
	
	public int size()
	{
		return this.groupList.size();
	}

	public List<GroupInfo> getGroupList()
	{
		return groupList;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int parcelableFlag)
	{
		out.writeTypedList(this.groupList);
		out.writeParcelable(this.groupMaskData, parcelableFlag);
	}
	public void updateGroupList(GroupList groupList)
	{
		// Walks backwards so removing an element does not shift entries not yet visited; groups
		// whose code is absent from the incoming list are dropped.
		for(int i = this.getGroupList().size()-1; i >= 0; i--)
		{
			GroupInfo gi = this.getGroupList().get(i);
			GroupInfo sgi = groupList.findGroupInfo(gi.getGroupCode());
			if(sgi == null)
				this.getGroupList().remove(gi);
		}
		// Groups new to this list are added as the same objects and the others merged via
		// GroupInfo.update: local codes A, B with incoming B, C end as B (updated), then C.
		for(GroupInfo gi : groupList.getGroupList())
		{
			GroupInfo localGi = this.findGroupInfo(gi.getGroupCode());
			if(localGi == null)
				this.getGroupList().add(gi);
			else
				localGi.update(gi);
		}
	}
}
