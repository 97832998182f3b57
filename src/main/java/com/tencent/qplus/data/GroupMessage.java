/*
 * Extends a chat message with the group code, sender uin and image signature and key, and adds
 * these four strings to its parcel after the ChatMessage part.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupMessage extends ChatMessage
{
	public static final Parcelable.Creator<GroupMessage> CREATOR = new GroupMessageCreator();
	
	protected String groupCode;
	public String senderUin;
  public String imgSig;
  public String imgKey;
	
	/**
	 * imgSig and imgKey stay null here; callers assign the public fields after construction.
	 */
	public GroupMessage(long id, int msgType, String from, String to, boolean isSendMsg, long timeInMillis, String groupCode, String senderUin) 
	{
		super(id, msgType, from, to, isSendMsg, timeInMillis);
		this.groupCode = groupCode;
		this.senderUin = senderUin;
	}
	
	/**
	 * Same as the constructor above, but also passes a separate send time to ChatMessage.
	 */
	public GroupMessage(long id, int msgType, String from, String to, boolean isSendMsg, long timeInMillis, long sendTimeInMillis, String groupCode, String senderUin) 
	{
		super(id, msgType, from, to, isSendMsg, timeInMillis, sendTimeInMillis);
		this.groupCode = groupCode;
		this.senderUin = senderUin;
	}
	
	public String getGroupCode() 
	{
		return groupCode;
	}
	
	public String getSenderUin() 
	{
		return senderUin;
	}

	/**
	 * Reads groupCode, senderUin, imgSig and imgKey in the order writeToParcel writes them.
	 */
	GroupMessage(Parcel parcel)
	{
		super(parcel);
		this.groupCode = parcel.readString();
		this.senderUin = parcel.readString();
    this.imgSig = parcel.readString();
    this.imgKey = parcel.readString();
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}


	@Override
	public void writeToParcel(Parcel out, int flags) 
	{
		super.writeToParcel(out, flags);
		out.writeString(this.check(groupCode));
		out.writeString(this.check(senderUin));
		out.writeString(this.check(imgSig));
		out.writeString(this.check(imgKey));
	}
	
	
	
	

}
