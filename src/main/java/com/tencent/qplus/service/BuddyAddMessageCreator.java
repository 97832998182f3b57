/*
 * Parcelable creator for BuddyAddMessage. createFromParcel hands the Parcel to the BuddyAddMessage
 * constructor through fromParcel, and newArray allocates a typed array of the requested size
 * through newTypedArray.
 */
package com.tencent.qplus.service;

import android.os.Parcel;
import android.os.Parcelable;

class BuddyAddMessageCreator
  implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return fromParcel(parcel);
  }

  @Override
  public Object[] newArray(int size)
  {
    return newTypedArray(size);
  }

  public BuddyAddMessage fromParcel(Parcel parcel)
  {
    return new BuddyAddMessage(parcel);
  }

  public BuddyAddMessage[] newTypedArray(int size)
  {
    return new BuddyAddMessage[size];
  }
}
