/*
 * A named, numbered group of buddies that can be parceled, searched by uin, counted for online
 * members and sorted so online buddies come first. Buddies are matched case-insensitively by uin,
 * and addOrUpdate merges into the first match instead of adding a duplicate.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BuddyGroup implements Parcelable {
    public static final Parcelable.Creator<BuddyGroup> CREATOR = new Parcelable.Creator<BuddyGroup>() {

        public BuddyGroup createFromParcel(Parcel source) {
            return new BuddyGroup(source);
        }

        public BuddyGroup[] newArray(int size) {
            return new BuddyGroup[size];
        }
    };

    protected List<BuddyInfo> buddylist = new ArrayList<BuddyInfo>();
    protected int groupId;
    protected String groupName;

    public BuddyGroup() {
    }

    /**
     * Reads the buddy list, id and name in the same order writeToParcel writes them.
     */
    BuddyGroup(Parcel source) {
        source.readTypedList(buddylist, BuddyInfo.CREATOR);
        groupId = source.readInt();
        groupName = source.readString();
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public BuddyInfo getBuddyInfo(int index) {
        return buddylist.get(index);
    }

    /**
     * Returns the live list, so callers' changes edit this group directly.
     */
    public List<BuddyInfo> getBuddyInfoList() {
        return buddylist;
    }

    public BuddyInfo findBuddyInfo(String uin) {
        for (BuddyInfo buddyInfo : buddylist) {
            if (buddyInfo.getUin().equalsIgnoreCase(uin)) {
                return buddyInfo;
            }
        }
        return null;
    }

    public int size() {
        return buddylist.size();
    }

    public int getUnOffLineBuddyCount() {
        int count = 0;
        for (BuddyInfo buddyInfo : buddylist) {
            // A status of 100 or more counts as online, matching BuddyComparator and BuddyList.
            if (100 <= buddyInfo.getOnlineStatus()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(buddylist);
        dest.writeInt(groupId);
        dest.writeString(null == groupName ? "" : groupName);
    }

    /**
     * An existing buddy with the same uin is updated in place and keeps its list position;
     * otherwise the given object itself is appended.
     */
    void addOrUpdate(BuddyInfo info) {
        for (int i = 0; i < buddylist.size(); i++) {
            if (buddylist.get(i).getUin().equalsIgnoreCase(info.getUin())) {
                buddylist.get(i).update(info);
                return;
            }
        }

        buddylist.add(info);
    }

    protected void add(BuddyInfo info) {
        buddylist.add(info);
    }

    /**
     * Removes by equals, which BuddyInfo inherits from Object, so only the same object instance is
     * removed.
     */
    protected void remove(BuddyInfo info) {
        buddylist.remove(info);
    }

    void sort() {
        Collections.sort(buddylist, new BuddyComparator());
    }

    public static class BuddyComparator implements Comparator<BuddyInfo> {

        @Override
        public int compare(BuddyInfo lInfo, BuddyInfo rInfo) {

            // Offline statuses (below 100) become 10000, so they sort after every online one.
            // Online buddies sort by ascending status, e.g. 100 before 200, and 150 before an
            // offline 30.
            int lStatus = lInfo.getOnlineStatus(), rStatus = rInfo.getOnlineStatus();
            // offline buddies are sorted after online ones
            if (lStatus < 100) {
                lStatus = 10000;
            }
            if (rStatus < 100) {
                rStatus = 10000;
            }
            return lStatus - rStatus;
        }

    }

}
