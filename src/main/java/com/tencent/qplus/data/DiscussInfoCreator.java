/*
 * Parcelable.Creator for DiscussInfo: it delegates to the package-private Parcel constructor and
 * allocates typed arrays of the requested length.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

class DiscussInfoCreator implements Parcelable.Creator<DiscussInfo>
{

    public DiscussInfoCreator()
    {
    }

    @Override
    public DiscussInfo createFromParcel(Parcel parcel)
    {
        return new DiscussInfo(parcel);
    }

    @Override
    public DiscussInfo[] newArray(int i)
    {
        return new DiscussInfo[i];
    }
}
