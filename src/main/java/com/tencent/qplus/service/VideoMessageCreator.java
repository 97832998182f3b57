/*
 * Android Parcelable creator for VideoMessage. The untyped interface methods pass the work to
 * typed helpers, which build a message from a Parcel or allocate an array.
 */
package com.tencent.qplus.service;

import android.os.Parcel;
import android.os.Parcelable;

class VideoMessageCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return createFromParcel2(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newVideoMessageArray(size);
	}

	public VideoMessage createFromParcel2(Parcel source) {
		return new VideoMessage(source);
	}

	public VideoMessage[] newVideoMessageArray(int size) {
		return new VideoMessage[size];
	}
}
