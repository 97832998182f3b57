/*
 * Rebuilds GroupMessage objects from a Parcel and sizes GroupMessage arrays for typed list reads.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

class GroupMessageCreator implements Parcelable.Creator<GroupMessage>
{

			@Override
			public GroupMessage createFromParcel(Parcel in) 
			{
				return new GroupMessage(in);
			}

			@Override
			public GroupMessage[] newArray(int size) 
			{
				return new GroupMessage[size];
			}
		
}
