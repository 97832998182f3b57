/*
 * Rebuilds GroupMaskData, map first and then global mask, from a Parcel and sizes GroupMaskData
 * arrays.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

class GroupMaskDataCreator implements Parcelable.Creator<GroupMaskData>{
	@Override
	public GroupMaskData createFromParcel(Parcel in) {
		return new GroupMaskData(in);
	}

	@Override
	public GroupMaskData[] newArray(int size) {
		return new GroupMaskData[size];
	}
}
