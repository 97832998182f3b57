/*
 * Parcelable.Creator for FileMessage: it delegates to the package-private Parcel constructor and
 * allocates typed arrays of the requested length.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

class FileMessageCreator implements Parcelable.Creator<FileMessage>
{

    public FileMessageCreator()
    {
    }

    @Override
    public FileMessage createFromParcel(Parcel parcel)
    {
        return new FileMessage(parcel);
    }

    @Override
    public FileMessage[] newArray(int i)
    {
        return new FileMessage[i];
    }

}
