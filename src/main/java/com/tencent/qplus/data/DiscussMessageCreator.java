/*
 * Parcelable.Creator for DiscussMessage: it delegates to the package-private Parcel constructor
 * and allocates typed arrays of the requested length.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

class DiscussMessageCreator implements Parcelable.Creator<DiscussMessage>
{

    public DiscussMessageCreator()
    {
    }

    @Override
    public DiscussMessage createFromParcel(Parcel parcel)
    {
        return new DiscussMessage(parcel);
    }

    @Override
    public DiscussMessage[] newArray(int i)
    {
        return new DiscussMessage[i];
    }

}
