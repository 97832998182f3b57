/*
 * Rebuilds GroupInfo objects, members included, from a Parcel and sizes GroupInfo arrays for typed
 * list reads.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

class GroupInfoCreator implements Parcelable.Creator<GroupInfo>
{

	@Override
	public GroupInfo createFromParcel(Parcel in) 
	{
		return new GroupInfo(in);
	}

	@Override
	public GroupInfo[] newArray(int size) 
	{
		return new GroupInfo[size];
	}
}
