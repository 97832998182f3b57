/*
 * Keeps one named, numbered group of buddies and lets it travel as a Parcelable. Buddies are
 * looked up by uin without regard to case. addOrUpdate merges into an existing entry or appends a
 * new one, and sort orders the list by online status with offline buddies last. A status of 100 or
 * more counts as online throughout.
 */
package com.tencent.android.pad.im;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class BuddyGroup implements Parcelable {
    public static final Parcelable.Creator<BuddyGroup> CREATOR = new Parcelable.Creator<BuddyGroup>() {
        @Override
        public BuddyGroup createFromParcel(Parcel source) {
            return new BuddyGroup(source);
        }

        public BuddyGroup[] newArray(int size) {
            return new BuddyGroup[size];
        }
    };

    protected String groupName;
    protected List<BuddyInfo> buddylist;
    protected int groupId;

    public BuddyGroup() {
        buddylist = new ArrayList<BuddyInfo>();
    }

    /**
     * Reads the list, then groupId, then the name, the same order writeToParcel uses.
     */
    BuddyGroup(Parcel in) {
        buddylist = new ArrayList<BuddyInfo>();
        in.readTypedList(buddylist, BuddyInfo.CREATOR);
        groupId = in.readInt();
        groupName = in.readString();
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public BuddyInfo getBuddyInfo(int i) {
        return buddylist.get(i);
    }

    public List<BuddyInfo> getBuddyInfoList() {
        return buddylist;
    }

    /**
     * Find buddyinfo by uin
     * 
     * @param uin
     * @return NULL if not exists
     */
    public BuddyInfo findBuddyInfo(String uin) {
        BuddyInfo info = null;
        Iterator<BuddyInfo> iter = buddylist.iterator();
        while (iter.hasNext()) {
            BuddyInfo buddyInfo = iter.next();
            // Returns the first match; if several entries share a uin, later ones are never found.
            if (buddyInfo.getUin().equalsIgnoreCase(uin)) {
                info = buddyInfo;
                break;
            }
        }
        return info;
    }

    /**
     * 大小
     */
    public int size() {
        return buddylist.size();
    }

    /**
     * 非离线好友个数
     */
    public int getUnOffLineBuddyCount() {
        int count = 0;
        for (BuddyInfo buddyInfo : buddylist) {
            if (100 <= buddyInfo.getOnlineStatus()) {
                count++;
            }
        }
        return count;
    }

    /**
     * @see Parcelable
     */
    public int describeContents() {
        return 0;
    }

    /**
     * @see Parcelable
     * @see android.os.Parcelable#writeToParcel(Parcel,int)
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(buddylist);
        out.writeInt(groupId);
        // A null name is written as "", so it reads back as an empty string.
        out.writeString(groupName == null ? "" : groupName);
    }

    /**
     * Uin matching ignores case; on a match the existing object is updated in place, so references
     * held elsewhere see the change.
     */
    void addOrUpdate(BuddyInfo elem) {
        for (int i = 0; i < buddylist.size(); ++i)
            if (buddylist.get(i).getUin().equalsIgnoreCase(elem.getUin())) {
                buddylist.get(i).update(elem);
                return;
            }

        buddylist.add(elem);
    }

    protected void add(BuddyInfo elem) {
        buddylist.add(elem);
    }

    /**
     * List.remove uses equals, and BuddyInfo and its parents here define no equals, so only that
     * same instance is removed.
     */
    protected void remove(BuddyInfo elem) {
        buddylist.remove(elem);
    }

    void sort() {
        Collections.sort(buddylist, new BuddyComparator());
    }

    private class BuddyComparator implements Comparator<BuddyInfo> {
        @Override
        public int compare(BuddyInfo bi1, BuddyInfo bi2) {
            // Statuses below 100 are replaced by 10000 before subtracting, so offline entries sort
            // after online ones; for example 10, 100 and 200 become 10000, 100 and 200, giving the
            // order 100, 200, 10.
            int compare_onlineState1 = bi1.getOnlineStatus();
            int compare_onlineState2 = bi2.getOnlineStatus();

            // offline buddies sort last
            if (compare_onlineState1 < 100)
                compare_onlineState1 = 10000;

            if (compare_onlineState2 < 100)
                compare_onlineState2 = 10000;

            return compare_onlineState1 - compare_onlineState2;
        }
    };

}
