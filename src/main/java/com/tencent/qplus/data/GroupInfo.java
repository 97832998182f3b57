/*
 * Holds one group with its member list and flattens both into a Parcel. Each class here writes its
 * fields in writeToParcel and reads them back in its Parcel constructor in the same order, after
 * the BaseInfo part, and the group nests its members as a typed list through GroupBuddy.CREATOR.
 * Lookups by uin or index run over the live member list, and update merges a newer copy into this
 * one, keeping current values wherever the incoming one is unset.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo extends BaseInfo
{
	public static final Parcelable.Creator<GroupInfo> CREATOR = new GroupInfoCreator();
	
	protected String groupCode = "";
	/**
	 * -1 for flag, groupLevel and faceid means unset: update keeps the current value when the
	 * incoming one is -1.
	 */
	protected int flag = -1;
	protected String groupName = "";
	protected String onwerUin = "";
	protected int groupLevel = -1;
	protected int faceid = -1;
	protected String memo = "";
	protected List<GroupBuddy> groupBuddyList = new ArrayList<GroupBuddy>();
	protected boolean isBuddyInit = false;
	
	/**
	 * One member of the group; its uin comes from BaseInfo, and clientType stays UNKNOWN unless a
	 * parcel supplies another value.
	 */
	public static class GroupBuddy extends BaseInfo
	 {
		public static final Parcelable.Creator<GroupBuddy> CREATOR = new GroupBuddyCreator();
		
		protected String nickName;
		protected String groupCard;
		protected int onlineState;
		protected BuddyInfo.ClientType clientType = BuddyInfo.ClientType.UNKNOWN;
		
		public GroupBuddy(String uin, String nickname, String groupCard) 
		{
			this.uin = uin;
			this.nickName = nickname;
			this.groupCard = groupCard;
		}
		
		/**
		 * Reads in exactly the order writeToParcel writes, BaseInfo's part first, then nickName,
		 * groupCard, onlineState and clientType; a change to one side must be mirrored on the
		 * other, or later fields are read from the wrong positions.
		 */
		GroupBuddy(Parcel parcel)
		{
			super(parcel);
			
			this.nickName = parcel.readString();
			this.groupCard = parcel.readString();
			this.onlineState = parcel.readInt();
			this.clientType = (BuddyInfo.ClientType)parcel.readSerializable();
		}
		
		public int getOnlineState() 
		{
			return onlineState;
		}
		
		public BuddyInfo.ClientType getClientType() 
		{
			return clientType;
		}
		
		@Override
		public String getShowName()
		{
			// Falls back from group card to nickname to uin, skipping blank values: a card of "  "
			// with nickname "nick" gives "nick", and with both blank the uin is returned.
			if(this.groupCard != null && this.groupCard.trim().length() > 0)
				return this.groupCard;
			else if(this.nickName != null && this.nickName.trim().length() > 0)
				return this.nickName;
			else
				return this.uin;
		}
		
		@Override
		public String getUin() 
		{
			return this.uin;
		}


		public String getNickName() 
		{
			return this.nickName;
		}


		public String getGroupCard() 
		{
			return this.groupCard;
		}

		@Override
		public int describeContents() 
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int parcelableFlag) 
		{
			super.writeToParcel(out, parcelableFlag);
			out.writeString(this.checkString(nickName));
			out.writeString(this.checkString(groupCard));
			out.writeInt(onlineState);
			out.writeSerializable(clientType);
		}
		
	}
	
	/**
	 * Field initializers run after super(parcel), so groupBuddyList is already an empty ArrayList
	 * when readTypedList fills it.
	 */
	GroupInfo(Parcel parcel)
	{
		super(parcel);
		
		this.isBuddyInit = parcel.readInt() == 1;
		this.groupCode = parcel.readString();
		this.groupName = parcel.readString();
		this.onwerUin = parcel.readString();
		this.memo = parcel.readString();
		this.flag = parcel.readInt();
		this.faceid = parcel.readInt();
		this.groupLevel = parcel.readInt();
		parcel.readTypedList(groupBuddyList, GroupBuddy.CREATOR);
	}

	public GroupInfo(String groupUin, String groupCode, int flag, String groupName)
	{
		super();
		
		this.uin = groupUin;
		this.groupCode = groupCode;
		this.flag = flag;
		this.groupName = groupName;
		
		// A placeholder member with an empty uin and nickname "loading" fills the list until real
		// members arrive; empty, as the clients' member lists expect it (a parcel writes a null uin
		// as "", and with the service in the app's process they get this object itself).
		GroupBuddy groupBuddy = new GroupBuddy("", "loading", null);
		groupBuddyList.add(groupBuddy);
	}
	
	public boolean isBuddyInit() 
	{
		return isBuddyInit;
	}

	/**
	 * When no member matches, the given uin itself is returned instead of null.
	 */
	public String getGroupBuddyShowName(String buddyUin)
	{
		GroupBuddy groupBuddy = this.getGroupBuddy(buddyUin);
		return groupBuddy != null ? groupBuddy.getShowName() : buddyUin;
	}
	/**
	 * Returns the first member whose uin equals buddyUin, or null when none does.
	 */
	public  GroupBuddy getGroupBuddy(String buddyUin)
	{
		GroupBuddy buddy = null;
		for(GroupBuddy bd : groupBuddyList)
		{
			// Comparing from buddyUin means a null argument throws, while members with a null uin
			// simply never match (the placeholder's empty uin only matches "").
			if(buddyUin.equals(bd.getUin()))
			{
				buddy = bd;
				break;
			}
		}
		
		return buddy;
	}
	public  GroupBuddy getGroupBuddy(int index)
	{
		return groupBuddyList.get(index);
	}

	@Override
	public String getShowName() 
	{
		// A group name of only spaces falls back to groupCode.
		return this.groupName != null && this.groupName.trim().length() > 0 ? this.groupName : this.groupCode;
	}

	public String getOnwerUin() {
		return onwerUin;
	}


	public int getGroupLevel() {
		return groupLevel;
	}


	public int getFaceid() {
		return faceid;
	}


	public String getMemo() {
		return memo;
	}


	/**
	 * Returns the list itself, so changes made by callers alter this group's members and what
	 * writeToParcel sends.
	 */
	public List<GroupBuddy> getGroupBuddyList() 
	{
		return this.groupBuddyList;
	}

	/**
	 * Replaces the list reference without copying; later lookups and parcel writes use the
	 * caller's list.
	 */
	public void setGroupBuddyList(List<GroupBuddy> groupBuddyList) 
	{
		this.groupBuddyList = groupBuddyList;
	}



	public String getGroupUin() 
	{
		return this.uin;
	}

	public String getGroupCode() 
	{
		return this.groupCode;
	}

	public int getFlag() 
	{
		return this.flag;
	}

	public String getGroupName() 
	{
		return this.groupName;
	}

	@Override
	public String toString() 
	{
		return "GroupInfo [flag=" + flag + ", groupBuddyList="
				+ groupBuddyList + ", groupCode=" + groupCode + ", groupName="
				+ groupName + ", groupUin=" + uin + "]";
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int parcelableFlag) 
	{
		// Order must match GroupInfo(Parcel): base part, isBuddyInit as 1 or 0, four strings,
		// three ints, then the members.
		super.writeToParcel(out, parcelableFlag);
		out.writeInt(this.isBuddyInit ? 1 : 0);
		out.writeString(this.checkString(this.groupCode));
		out.writeString(this.checkString(this.groupName));
		out.writeString(this.checkString(this.onwerUin));
		out.writeString(this.checkString(this.memo));
		out.writeInt(this.flag);
		out.writeInt(this.faceid);
		out.writeInt(this.groupLevel);
		out.writeTypedList(groupBuddyList);
	}
	public void update(GroupInfo groupInfo)
	{
		super.update(groupInfo);
		// isBuddyInit is always taken from the incoming group, unlike the other fields, which may
		// be kept.
		this.isBuddyInit = groupInfo.isBuddyInit;
		// A string is kept when verifyString returns true for the incoming value, and replaced
		// otherwise.
		this.groupCode = this.verifyString(groupInfo.groupCode) ? this.groupCode : groupInfo.groupCode;
		this.groupName = this.verifyString(groupInfo.groupName) ? this.groupName : groupInfo.groupName;
		this.onwerUin = this.verifyString(groupInfo.onwerUin) ? this.onwerUin : groupInfo.onwerUin;
		this.memo = this.verifyString(groupInfo.memo) ? this.memo : groupInfo.memo;
		// Incoming flag -1 with current 2 leaves 2; incoming 5 sets 5.
		this.flag = groupInfo.flag == -1 ? this.flag : groupInfo.flag;
		this.faceid = groupInfo.faceid == -1 ? this.faceid : groupInfo.faceid;
		this.groupLevel = groupInfo.groupLevel == -1 ? this.groupLevel : groupInfo.groupLevel;
		
		// A non-empty incoming list replaces this one by reference, so both groups then share it;
		// a list holding only the placeholder member from the public constructor is non-empty and
		// also replaces it.
		this.groupBuddyList = groupInfo.groupBuddyList != null && groupInfo.groupBuddyList.size() > 0 ? groupInfo.groupBuddyList : this.groupBuddyList;
	}
}
