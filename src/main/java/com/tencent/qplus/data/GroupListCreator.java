/*
 * Rebuilds a GroupList, groups first and then mask data, from a Parcel and sizes GroupList arrays.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

class GroupListCreator implements Parcelable.Creator<GroupList>
{

	@Override
	public GroupList createFromParcel(Parcel in)
	{
		return new GroupList(in);
	}

	@Override
	public GroupList[] newArray(int size)
	{
		return new GroupList[size];
	}
}
