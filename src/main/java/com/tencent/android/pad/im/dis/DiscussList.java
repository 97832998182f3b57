/*
 * Holds discussion groups in a LinkedHashSet that keeps insertion order and drops any group whose
 * uin equals one already present. Lookups scan the set linearly, and index access copies the set
 * into cachedArray. The list is parceled as a typed list of DiscussInfo entries in set order.
 */
package com.tencent.android.pad.im.dis;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qplus.log.Logger;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class DiscussList implements Parcelable {
    protected final LinkedHashSet<DiscussInfo> discussSet = new LinkedHashSet<DiscussInfo>();
    protected DiscussInfo[] cachedArray = null;

    /**
     * Returns the first match in insertion order, or null.
     */
    public DiscussInfo findByUin(String uin) {
        for (DiscussInfo b : discussSet) {
            if (b != null && b.getGroupCode() != null && b.getGroupUin().equals(uin)) {
                return b;
            }
        }
        return null;
    }

    public DiscussInfo findByGroupCode(String groupCode) {
        for (DiscussInfo b : discussSet) {
            if (b != null && b.getGroupCode() != null && b.getGroupCode().equals(groupCode)) {
                return b;
            }
        }
        return null;
    }

    public boolean containsUin(String d) {
        for (DiscussInfo b : discussSet) {
            // Calls equals on each entry's uin, so every stored group needs a non-null uin.
            if (b.getGroupUin().equals(d)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the array on every call, so each access costs a full copy. An index outside
     * 0..size()-1 throws.
     */
    public DiscussInfo getDiscuss(int d) {
        cachedArray = discussSet.toArray(new DiscussInfo[discussSet.size()]);
        return cachedArray[d];
    }

    /**
     * A null is logged and ignored. A group whose uin equals a stored one leaves the set
     * unchanged. The cache is cleared either way.
     */
    public void addDiscuss(DiscussInfo t) {
        if (t == null) {
            Logger.w("DiscussTag", new Exception("info == null"));
        } else {
            discussSet.add(t);
            cachedArray = null;
        }
    }

    public int size() {
        return discussSet.size();
    }

    public LinkedHashSet<DiscussInfo> getDiscussSet() {
        return discussSet;
    }

    public DiscussList() {
    }

    DiscussList(Parcel in) {
        ArrayList<DiscussInfo> list = new ArrayList<DiscussInfo>();
        in.readTypedList(list, DiscussInfo.CREATOR);
        // Decoded entries pass through the set, so entries with equal uins collapse into the first
        // one.
        discussSet.addAll(list);
        cachedArray = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Copies the set into a list so the entries are written in insertion order.
        dest.writeTypedList(new ArrayList<DiscussInfo>(discussSet));
    }

    public static final Parcelable.Creator<DiscussList> CREATOR = new DiscussListCreator();
}
