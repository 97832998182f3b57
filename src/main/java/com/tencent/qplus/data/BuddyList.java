/*
 * Holds the ordered list of buddy groups and keeps it in step with incoming data: adding
 * strangers, applying status and signature updates, removing buddies and merging a full fresh
 * list. An optional group with id -1 mirrors every online buddy. It holds the same BuddyInfo
 * objects as their home groups, and both addOrUpdate paths call updateOnlineGroup to add or drop a
 * buddy there. The public status, stranger and full-list updates end by sorting each group's
 * buddies so online ones lead.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BuddyList implements Parcelable {

    private static final String TAG = "BuddyList";

    public static final Parcelable.Creator<BuddyList> CREATOR = new Parcelable.Creator<BuddyList>() {
        public BuddyList createFromParcel(Parcel source) {
            return new BuddyList(source);
        }

        public BuddyList[] newArray(int size) {
            return new BuddyList[size];
        }
    };
    protected static final int ONLINEGROUPID = -1;
    protected static final int MYFRIENDGROUPID = 0;
    private ArrayList<BuddyGroup> buddyGroupList = new ArrayList<BuddyGroup>();

    public BuddyList() {

    }

    BuddyList(Parcel in) {
        in.readTypedList(buddyGroupList, BuddyGroup.CREATOR);
    }

    /**
     * Shares the given list object rather than copying it, so the online group added here also
     * appears in the source BuddyList.
     */
    public BuddyList(BuddyList buddyList, boolean orderByOnline) {
        this.buddyGroupList = buddyList.buddyGroupList;
        if (orderByOnline)
            syncOnlineBuddy();
    }

    /*
     * 将所有在线的好友抽出放到一个组
     */
    private void syncOnlineBuddy() {

        BuddyGroup onlineBuddyGroup = new BuddyGroup();
        onlineBuddyGroup.groupName = "在线好友";
        onlineBuddyGroup.groupId = BuddyList.ONLINEGROUPID;

        for (BuddyGroup buddyGroup : buddyGroupList) {
            for (int i = 0; i < buddyGroup.size(); i++) {
                BuddyInfo buddyInfo = buddyGroup.getBuddyInfo(i);
                if (buddyInfo.getOnlineStatus() >= 100) {
                    onlineBuddyGroup.add(buddyInfo);
                }
            }
        }
        // MYFRIENDGROUPID (0) is used as a list index here, placing the online group first.
        buddyGroupList.add(MYFRIENDGROUPID, onlineBuddyGroup);
    }

    public void addGroup(BuddyGroup group) {
        getBuddyGroupList().add(group);
    }

    public String getBuddyGroupName(int index) {
        return getBuddyGroupList().get(index).getGroupName();
    }

    public int buddyGroupCount() {
        return getBuddyGroupList().size();
    }

    public BuddyGroup getBuddyGroup(int index) {
        return getBuddyGroupList().get(index);
    }

    public BuddyInfo findBuddyInfo(String uin) {
        final ArrayList<BuddyGroup> buddyGroupList = getBuddyGroupList();
        for (int i = 0; i < buddyGroupList.size(); i++) {
            BuddyInfo buddyInfo = buddyGroupList.get(i).findBuddyInfo(uin);
            if (null != buddyInfo) {
                return buddyInfo;
            }
        }
        return null;
    }

    protected void addOrUpdate(BuddyInfo buddyInfo) {
        // Merges into an existing buddy if one is found in any non-online group. Only an unknown
        // uin is added, to its own group or, if that group id is absent, to group 0, which must
        // then exist.
        if (!updateBuddyOnlineStatus(buddyInfo)) {// 重复
            BuddyGroup group = this.findGroupById(buddyInfo.getGroupId());
            if (null == group) {
                group = findGroupById(0);
            }
            group.add(buddyInfo);
            updateOnlineGroup(buddyInfo);
        }
    }

    private boolean updateBuddyOnlineStatus(BuddyInfo buddyInfo) {//如果是更新好友状态 此处如果是将用户置为离开需要本地手动处理
        for (int i = 0; i < getBuddyGroupList().size(); i++) {
            BuddyGroup group = getBuddyGroupList().get(i);
            // The online group is skipped, so the copy in the buddy's home group is the one
            // updated.
            if (group.groupId != ONLINEGROUPID) {
                BuddyInfo _buddyInfo = group.findBuddyInfo(buddyInfo.getUin());
                if (null != _buddyInfo) {
                    _buddyInfo.update(buddyInfo);
                    updateOnlineGroup(_buddyInfo);
                    return true;
                }
            }
        }
        return false;
    }

    public void updateBuddyOnlineStatus(BuddyInfo[] status) {
        for (BuddyInfo buddyInfo : status) {
            updateBuddyOnlineStatus(buddyInfo);
        }
        sort();
    }

    protected void updateOnlineGroup(BuddyInfo buddyInfo) {
        BuddyGroup onlineGroup = this.findGroupById(ONLINEGROUPID);
        if (null != onlineGroup) {
            if (buddyInfo.getOnlineStatus() >= 100) {
                if (onlineGroup.findBuddyInfo(buddyInfo.getUin()) == null) {
                    onlineGroup.add(buddyInfo);
                }
            } else {
                // Removal goes by object identity, so it drops the entry only when passed the
                // instance already stored.
                onlineGroup.remove(buddyInfo);
            }
        }
    }

    public void addStranger(StrangerInfo strangerInfo) {
        // Builds a new buddy with group id 0, then merges the stranger's remaining fields into it
        // before adding.
        BuddyInfo buddyInfo = new BuddyInfo(strangerInfo.getUin(), strangerInfo.getOnlineState(), strangerInfo.getCl(), 0);
        buddyInfo.update(strangerInfo);
        addOrUpdate(buddyInfo);
        sort();
    }

    /**
     * Compares by boxed value, so a null id finds nothing; when two groups share an id, the first
     * wins.
     */
    public BuddyGroup findGroupById(Integer groupId) {
        if (null != groupId) {
            for (int i = 0; i < getBuddyGroupList().size(); i++) {
                BuddyGroup group = getBuddyGroupList().get(i);
                if (groupId.equals(group.getGroupId())) {
                    return group;
                }
            }
        }

        return null;
    }

    /**
     * Sorts the buddies inside every group; the order of the groups themselves is left unchanged.
     */
    protected void sort() {
        for (int i = 0; i < getBuddyGroupList().size(); i++) {
            getBuddyGroupList().get(i).sort();
        }
    }

    public ArrayList<BuddyGroup> getBuddyGroupList() {
        return buddyGroupList;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeTypedList(getBuddyGroupList());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uins with no matching buddy are ignored. The signature is set on the single shared object,
     * so the online group sees it too.
     */
    public void updateBuddySig(Pair<String, String>[] sigs) {
        for (Pair<String, String> sig : sigs) {
            String uin = sig.first;
            String strSig = sig.second;
            BuddyInfo buddyInfo = findBuddyInfo(uin);
            if (null != buddyInfo) {
                buddyInfo.setSignature(strSig);
            }
        }
    }

    public void removeBuddyInfo(String uin) {
        // Finds the first matching object and removes that instance from every group, the online
        // group included.
        BuddyInfo buddyInfo = findBuddyInfo(uin);
        for (BuddyGroup group : buddyGroupList) {
            group.remove(buddyInfo);
        }
    }

    public void updateBuddyList(BuddyList buddyList) {

        // 1. 删除本地的组
        for (int i = buddyGroupList.size() - 1; i >= 0; i--) {
            BuddyGroup g = buddyGroupList.get(i);
            if (null == buddyList.findGroupById(g.getGroupId()) && g.getGroupId() != BuddyList.ONLINEGROUPID) {
                buddyGroupList.remove(g);
            }
        }

        // 2. 更新组名
        for (BuddyGroup group : buddyList.getBuddyGroupList()) {
            putGroupName(group.getGroupId(), group.getGroupName());
        }

        // 3. 排序
        Collections.sort(getBuddyGroupList(), new BuddyGroupComparator());

        BuddyGroup onlineGroup = findGroupById(ONLINEGROUPID);

        // 4. 删除已经变化的好友
        for (BuddyGroup buddyGroup : getBuddyGroupList()) {
            if (buddyGroup.getGroupId() != ONLINEGROUPID) {

                for (int i = buddyGroup.getBuddyInfoList().size() - 1; i >= 0; i--) {
                    BuddyInfo buddyInfo = buddyGroup.getBuddyInfoList().get(i);
                    // Never null here: step 1 removed every local group absent from the incoming
                    // list, and step 2 only added incoming groups.
                    BuddyGroup targetG = buddyList.findGroupById(buddyGroup.getGroupId());
                    // A buddy gone from this group's incoming copy is dropped here and from the
                    // online group. For example, a buddy moved from group 1 to group 2 leaves
                    // group 1 now and is re-added to group 2 in step 5.
                    if (null == targetG.findBuddyInfo(buddyInfo.getUin())) {
                        buddyGroup.getBuddyInfoList().remove(buddyInfo);
                        if (null != onlineGroup) {
                            if (null != onlineGroup.findBuddyInfo(buddyInfo.getUin())) {
                                onlineGroup.getBuddyInfoList().remove(buddyInfo);
                            }
                        }
                    }
                }
            }
        }


        // 5. 添加/更新好友在本地
        for (BuddyGroup tmpGroup : buddyList.getBuddyGroupList()) {
            for (BuddyInfo buddyInfo : tmpGroup.getBuddyInfoList()) {
                // Existing buddies are merged in place; new ones are added as the incoming objects
                // themselves.
                addOrUpdate(buddyInfo);
                Logger.debug("BuddyList", "buddyInfo.getOnlineStatus() >= 100 means online:" + buddyInfo.getOnlineStatus());
            }
        }

        sort();
    }

    private void putGroupName(Integer groupId, String groupName) {

        BuddyGroup group = findGroupById(groupId);
        if (null != group) {
            group.setGroupId(groupId);
            group.setGroupName(groupName);
        } else {
            group = new BuddyGroup();
            group.setGroupId(groupId);
            group.setGroupName(groupName);

            getBuddyGroupList().add(group);
        }
    }


    public class BuddyGroupComparator implements Comparator<BuddyGroup> {

        @Override
        public int compare(BuddyGroup o1, BuddyGroup o2) {
            // Subtracts group ids, e.g. -1 minus 0 gives -1, so the online group sorts before
            // group 0.
            return o1.getGroupId() - o2.getGroupId();
        }

    }

}
