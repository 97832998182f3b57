/*
 * Parcelable.Creator for DiscussInfo.DiscussBuddy: it rebuilds a member through its
 * package-private Parcel constructor and allocates empty typed arrays of the requested length.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

class DiscussBuddyCreator implements Parcelable.Creator<DiscussInfo.DiscussBuddy>
{

    public DiscussBuddyCreator()
    {
    }

    @Override
    public DiscussInfo.DiscussBuddy createFromParcel(Parcel parcel)
    {
        return new DiscussInfo.DiscussBuddy(parcel);
    }

    @Override
    public DiscussInfo.DiscussBuddy[] newArray(int i)
    {
        return new DiscussInfo.DiscussBuddy[i];
    }
}
