/*
 * Rebuilds BaseQQInfoExt objects from a Parcel for Android's Parcelable machinery. The untyped
 * createFromParcel and newArray overrides forward to typed helpers, which call the Parcel
 * constructor or allocate an array of the requested size.
 */
package com.tencent.qplus.service;

import android.os.Parcel;
import android.os.Parcelable;

class BaseQQInfoExtCreator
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

  public BaseQQInfoExt fromParcel(Parcel parcel)
  {
    return new BaseQQInfoExt(parcel);
  }

  public BaseQQInfoExt[] newTypedArray(int size)
  {
    return new BaseQQInfoExt[size];
  }
}
