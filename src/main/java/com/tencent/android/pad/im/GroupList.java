/*
 * Keeps the user's groups in list order together with their mask settings, and parcels both as one
 * object. Lookups by uin or by code scan from the start and return the first match, so a later
 * duplicate is never seen.
 */
package com.tencent.android.pad.im;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表 list of groups
 *
 */
public class GroupList implements Parcelable {
    /**
     * Starts as an empty GroupMaskData; the parcel constructor replaces it with the one written
     * after the list.
     */
    public GroupMaskData groupMaskData = new GroupMaskData();

    /***
     * 存放群的信息的list(store group list)
     */
    protected List<GroupInfo> groupList = new ArrayList<GroupInfo>();

    public GroupList() {
    }

    GroupList(Parcel source) {
        // The list must be read before the mask data, the same order writeToParcel uses.
        source.readTypedList(groupList, GroupInfo.CREATOR);
        // The class loader lets Parcel load the Parcelable class whose name was written by
        // writeParcelable.
        groupMaskData = source.readParcelable(getClass().getClassLoader());
    }

    public GroupMaskData getGroupMaskData() {
        return groupMaskData;
    }

    /***
     * 通过群的uin来获得对应的群信息
     *
     * @param groupUin 群的uin
     *                 uin of group
     * @return GroupInfo 群的具体信息
     */
    public GroupInfo getGroupInfo(String groupUin) {
        for (GroupInfo group : groupList) {
            // Every stored group needs a non-null uin because equals is called on it; a null
            // argument simply matches nothing.
            if (group.getGroupUin().equals(groupUin)) {
                return group;
            }
        }
        return null;
    }

    /***
     * 通过群的code来获的对应的群信息
     *
     * @param groupCode 群的code号
     *
     * @return GroupInfo 群的具体信息
     */
    public GroupInfo findGroupInfo(String groupCode) {
        for (GroupInfo group : groupList) {
            // Same first-match scan as the uin lookup, but on the group code, which also must be
            // non-null for each stored group.
            if (group.getGroupCode().equals(groupCode)) {
                return group;
            }
        }
        return null;
    }

    /***
     * 判断对应的uin是否是群
     *
     * @param chatUin 需要判断的uin
     * @return true 为群uin
     */
    public boolean isGroup(String chatUin) {
        for (GroupInfo group : groupList) {
            // Gives the same answer as getGroupInfo(chatUin) != null.
            if (group.getGroupUin().equals(chatUin)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取指定index的群的信息
     *
     * @param index 按顺序的导入群到list中的索引
     *
     * @return GroupInfo 群的具体信息
     */
    public GroupInfo getGroupInfo(int index) {
        // Index follows the order groups were added to the list.
        return groupList.get(index);
    }

    public int size() {
        return groupList.size();
    }

    public List<GroupInfo> getGroupList() {
        // Returns the live list; changes made through it change this GroupList.
        return groupList;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(groupList);
        dest.writeParcelable(groupMaskData, flags);
    }

    public static final Parcelable.Creator<GroupList> CREATOR = new Parcelable.Creator<GroupList>() {
        public GroupList createFromParcel(Parcel source) {
            return new GroupList(source);
        }


        public GroupList[] newArray(int size) {
            return new GroupList[size];
        }
    };
}
