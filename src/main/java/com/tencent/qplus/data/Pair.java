/*
 * Carries two values of any type through a Parcel. writeToParcel writes first and then second with
 * writeValue, and the Parcel constructor reads them back in the same order. The CREATOR is raw, so
 * the type arguments are not kept across a parcel and the constructor's casts are unchecked.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Two values carried together, such as a uin and its signature; parcelable so that arrays of
 * pairs can be passed to the IM listeners.
 */
public class Pair<F, S> implements Parcelable {

    public static final Parcelable.Creator<Pair> CREATOR = new Parcelable.Creator<Pair>() {
        @Override
        public Pair createFromParcel(Parcel in) {
            return new Pair(in);
        }

        @Override
        public Pair[] newArray(int size) {
            return new Pair[size];
        }
    };

    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Both values are written with writeValue, so they must be types a parcel can carry (strings,
     * numbers, parcelables).
     */
    @SuppressWarnings("unchecked")
    Pair(Parcel in) {
        // Reads with Pair's class loader so that parcelable values of classes loaded alongside it
        // can be rebuilt.
        first = (F) in.readValue(Pair.class.getClassLoader());
        second = (S) in.readValue(Pair.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(first);
        dest.writeValue(second);
    }
}
