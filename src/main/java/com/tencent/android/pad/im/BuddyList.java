/*
 * Holds the buddy groups plus an optional "online friends" group with id -1, whose entries are the
 * same BuddyInfo objects as in the real groups. Updates go through updateBuddyOnlineStatus, which
 * finds the buddy in a real group and merges the new data. It then adds the buddy to or removes it
 * from the online group according to its new state. Unknown buddies are added by addOrUpdate.
 * After batch changes, sort reorders every group by online status.
 */
package com.tencent.android.pad.im;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BuddyList implements Parcelable {
    // 好友组ID
   protected static final int MYFRIENDGROUPID = 0;
   // 在线群ID
   protected static final int ONLINEGROUPID = -1;
    /**
     * Implementation of the {@link Parcelable} interface.
     */
    public static final Parcelable.Creator<BuddyList> CREATOR = new Parcelable.Creator<BuddyList>() {
        public BuddyList createFromParcel(Parcel in) {
            return new BuddyList(in);
        }

        public BuddyList[] newArray(int size) {
            return new BuddyList[size];
        }
    };

    /**
     * 分组信息
     */
    private ArrayList<BuddyGroup> buddyGroupList;

    public BuddyList() {
        buddyGroupList = new ArrayList<BuddyGroup>();
    }

    BuddyList(Parcel in) {
        buddyGroupList = new ArrayList<BuddyGroup>();
        in.readTypedList(buddyGroupList, BuddyGroup.CREATOR);
    }

    /**
     * The new list shares the same ArrayList as buddyList rather than copying it, so adding the
     * online group also changes the source.
     */
    public BuddyList(final BuddyList buddyList, final boolean isSyn) {
        buddyGroupList = buddyList.buddyGroupList;
        if (isSyn) {
            syncOnlineBuddy();
        }
    }

    /**
     * Builds group -1 from every buddy with status 100 or more and inserts it at position 0, so it
     * comes first.
     */
    private void syncOnlineBuddy() {
        BuddyGroup buddyGroup = new BuddyGroup();
        buddyGroup.groupName = "在线好友";
        buddyGroup.groupId = BuddyList.ONLINEGROUPID;

        for (BuddyGroup group : buddyGroupList) {
            for (int i = 0; i < group.size(); i++) {
                BuddyInfo buddy = group.getBuddyInfo(i);
                if (buddy.getOnlineStatus() >= 100) {
                    buddyGroup.add(buddy);
                }
            }
        }
        buddyGroupList.add(0, buddyGroup);
    }

    public void addGroup(BuddyGroup group) {
        getBuddyGroupList().add(group);
    }

    public String getBuddyGroupName(int position) {
        return getBuddyGroupList().get(position)
                .getGroupName();
    }

    public int buddyGroupCount() {
        return getBuddyGroupList().size();
    }

    public BuddyGroup getBuddyGroup(int position) {
        return getBuddyGroupList().get(position);
    }

    /**
     * find buddy by uin, null for not found
     */
    public BuddyInfo findBuddyInfo(String uin) {
        ArrayList<BuddyGroup> buddyGroupList = getBuddyGroupList();
        for (int i = 0; i < buddyGroupList.size(); i++) {
            BuddyInfo buddyInfo = buddyGroupList.get(i).findBuddyInfo(uin);
            if (buddyInfo != null)
                return buddyInfo;
        }
        return null;
    }

    protected void addOrUpdate(BuddyInfo buddy) {
        // This runs only when no real group knows the uin. The buddy goes to the group matching
        // its groupId, or to group 0 when none does, and joins the online group if it is online.
        if (updateBuddyOnlineStatus(buddy) == false) {
            // unknown buddy: add it to its group, or to the default group
            BuddyGroup grp = findGroupById(buddy.getGroupId());
            if (grp == null)
                grp = findGroupById(MYFRIENDGROUPID);
            grp.add(buddy);
            updateOnlineGroup(buddy);
        }
    }

    private boolean updateBuddyOnlineStatus(BuddyInfo newInfo) {
        for (int i = 0; i < getBuddyGroupList().size(); i++) {
            BuddyGroup grp = getBuddyGroupList().get(i);

            // The online group is skipped so that the merge hits the buddy's entry in its real
            // group.
            if (grp.groupId == ONLINEGROUPID)
                continue;
            BuddyInfo oldInfo = grp.findBuddyInfo(newInfo.getUin());
            if (oldInfo != null) {
                oldInfo.update(newInfo);
                // oldInfo is the object shared with the online group, so the identity-based
                // removal there finds it.
                updateOnlineGroup(oldInfo);
                return true;
            }
        }
        return false;
    }

    public void updateBuddyOnlineStatus(BuddyInfo[] buddies) {
        for (BuddyInfo buddy : buddies) {
            updateBuddyOnlineStatus(buddy);
        }
        // Sorts once after the whole batch rather than after each buddy.
        sort();
    }

    /**
     * Does nothing when no online group exists; a buddy already present is not added twice.
     */
    protected void updateOnlineGroup(BuddyInfo buddy) {
        BuddyGroup onlineGroup = findGroupById(ONLINEGROUPID);
        if (onlineGroup != null) {
            if (buddy.getOnlineStatus() >= 100) {
                if (onlineGroup.findBuddyInfo(buddy.getUin()) == null) {
                    onlineGroup.add(buddy);
                }
            } else {
                onlineGroup.remove(buddy);
            }
        }
    }

    public void addStranger(StrangerInfo strangerinfo) {
        // The stranger is placed in group 0 and then given the stranger's details through update
        // before being added.
        BuddyInfo buddyInfo = new BuddyInfo(strangerinfo.getUin(),
                strangerinfo.getOnlineState(), strangerinfo.clientType, MYFRIENDGROUPID);
        buddyInfo.update(strangerinfo);
        addOrUpdate(buddyInfo);
        sort();
    }

    protected BuddyGroup findGroupById(Integer groupId) {
        if (groupId != null) {
            for (int i = 0; i < getBuddyGroupList().size(); i++) {
                BuddyGroup grp = getBuddyGroupList().get(i);
                // groupId.equals compares against the boxed int, so the match is by value; a null
                // id returns null.
                if (groupId.equals(grp.getGroupId())) {
                    return grp;
                }
            }
        }
        return null;
    }

    protected void sort() {
        for (int i = 0; i < getBuddyGroupList().size(); i++) {
            getBuddyGroupList().get(i).sort();
        }
    }

    /**
     * @see Parcelable
     * @see Parcelable#writeToParcel(Parcel,int)
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(getBuddyGroupList());
    }

    /**
     * @see Parcelable
     */
    public int describeContents() {
        return 0;
    }

    public ArrayList<BuddyGroup> getBuddyGroupList() {
        return buddyGroupList;
    }
}
