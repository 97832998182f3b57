/*
 * Parcelable.Creator for DiscussList: it delegates to the package-private Parcel constructor and
 * allocates typed arrays of the requested length.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

class DiscussListCreator implements Parcelable.Creator<DiscussList>
{

    public DiscussListCreator()
    {
    }

    @Override
    public DiscussList createFromParcel(Parcel parcel)
    {
        return new DiscussList(parcel);
    }

    @Override
    public DiscussList[] newArray(int i)
    {
        return new DiscussList[i];
    }
}
