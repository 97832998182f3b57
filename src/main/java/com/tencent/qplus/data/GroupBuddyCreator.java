/*
 * Rebuilds GroupBuddy members from a Parcel through their package-private Parcel constructor, and
 * sizes GroupBuddy arrays for typed list reads.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qplus.data.GroupInfo.GroupBuddy;

class GroupBuddyCreator implements Parcelable.Creator<GroupBuddy>
{
		@Override
		public GroupBuddy createFromParcel(Parcel in) 
		{
			return new GroupBuddy(in);
		}

		@Override
		public GroupBuddy[] newArray(int size) 
		{
			return new GroupBuddy[size];
		}
		
}
