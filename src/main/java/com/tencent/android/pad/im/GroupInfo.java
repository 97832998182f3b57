/*
 * Holds one chat group's details and its member list, and carries them across processes as a
 * Parcelable. An instance is built either by the public constructor or by the parcel constructor.
 * The public constructor seeds the member list with one placeholder member whose nick name is
 * "loading". The parcel constructor reads fields in exactly the order writeToParcel writes them,
 * after the BaseInfo part. update merges another instance into this one field by field, and the
 * nested GroupBuddy class carries each member with its own parcel round trip and display-name
 * fallback.
 */
package com.tencent.android.pad.im;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo extends BaseInfo {
    protected String groupCode = "";
    /**
     * flag, groupLevel and faceid use -1 as "not supplied"; update keeps this object's value
     * whenever the other group holds -1.
     */
    protected int flag = -1;
    protected String groupName = "";

    protected String onwerUin = "";
    protected int groupLevel = -1;
    protected int faceid = -1;
    protected String memo = "";
    /**
     * Set only by the parcel constructor and by update; the public constructor leaves it false.
     */
    protected boolean isBuddyInit = false;

    /**
     * Starts empty here; the public constructor adds the placeholder member, so a freshly built
     * group has one entry before real members arrive.
     */
    protected List<GroupBuddy> groupBuddyList = new ArrayList<GroupBuddy>();

    GroupInfo(Parcel source) {
        super(source);
        // Read order must match writeToParcel exactly: BaseInfo part, the 1/0 flag, four strings,
        // three ints, then the member list. A mismatch shifts every later read.
        isBuddyInit = (source.readInt() ==1);
        groupCode = source.readString();
        groupName = source.readString();
        onwerUin = source.readString();
        memo = source.readString();
        flag = source.readInt();
        faceid = source.readInt();
        groupLevel = source.readInt();
        source.readTypedList(groupBuddyList, GroupBuddy.CREATOR);
    }

    public GroupInfo(String groupUin, String groupCode, int flag, String groupName) {
        this.uin = groupUin;
        this.groupCode = groupCode;
        this.flag = flag;
        this.groupName = groupName;
        //默认给与一个Loading 的buddy
        GroupBuddy loadingBuddy = new GroupBuddy(null, "loading", null);
        // The placeholder has a null uin and null card, so its show name falls back to "loading",
        // and getGroupBuddy(String) never matches it because equals is called on the argument.
        this.groupBuddyList.add(loadingBuddy);
    }


    public boolean isBuddyInit(){
        return isBuddyInit;
    }

    /***
     * 获取群里面群友的的名称
     *
     * @param buddyuin 群里面对应的群友qq号
     * @return 群里面对应的qq号的群友名称
     */
    public String getGroupBuddyShowName(String buddyuin) {
        GroupBuddy buddy = this.getGroupBuddy(buddyuin);
        // Falls back to the raw uin when no member matches, e.g. an unknown "12345" yields "12345"
        // itself.
        return (buddy == null) ? buddyuin : buddy.getShowName();
    }

    /***
     * 获得群里面的群友
     *
     * @param buddyUin 群里面群友的qq号
     */
    public GroupBuddy getGroupBuddy(String buddyUin) {
        // Linear scan returning the first match. buddyUin must be non-null since equals is called
        // on it; members with a null uin simply never match.
        for (GroupBuddy buddy : this.groupBuddyList) {
            if (buddyUin.equals(buddy.getUin())) {
                return buddy;
            }
        }
        return null;
    }

    /***
     * 获得群里面指定index的群友
     *
     * @param index 指定的index
     */
    public GroupBuddy getGroupBuddy(int index) {
        // Throws IndexOutOfBoundsException outside 0 to size minus 1, as List.get does.
        return this.groupBuddyList.get(index);
    }

    public String getShowName() {
        // A name of only spaces counts as empty, so "  " falls back to groupCode.
        return (groupName != null && groupName.trim().length() > 0) ? groupName : groupCode;
    }

    public String getOnwerUin() {
        return onwerUin;
    }

    public int getGroupLevel() {
        return groupLevel;
    }

    public int getFaceid() {
    	return faceid;
    }
    
    public String getMemo() {
    	return memo;
    }
    
    public List<GroupBuddy> getGroupBuddyList() {
        // Returns the field itself, so callers that change the list change this group's members.
        return groupBuddyList;
    }

    public void setGroupBuddyList(List<GroupBuddy> groupBuddyList) {
        // Stores the reference as given, so this group and the caller share one list afterward.
        this.groupBuddyList = groupBuddyList;
    }

    public String getGroupUin() {
        return uin;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public int getFlag() {
        return flag;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public String toString() {
        return "GroupInfo [flag=" + flag + ", groupBuddyList=" + groupBuddyList
                + ", groupCode=" + groupCode + ", groupName=" + groupName + ", groupUin="
                + uin + "]";
    }

    public int describeContents() {
        return 0;
    }


    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The boolean goes out as 1 or 0, which the parcel constructor turns back with ==1.
        dest.writeInt(isBuddyInit?1:0);
        dest.writeString(checkString(groupCode));
        dest.writeString(checkString(groupName));
        dest.writeString(checkString(onwerUin));
        dest.writeString(checkString(memo));
        dest.writeInt(flag);
        dest.writeInt(faceid);
        dest.writeInt(groupLevel);
        // Each member is written through GroupBuddy.writeToParcel and read back with
        // GroupBuddy.CREATOR.
        dest.writeTypedList(groupBuddyList);
    }

    /**
     * For each field the other group's value wins unless it looks unset. Unset means a string that
     * verifyString flags, an int of -1, or a null or empty member list; then this object's value
     * stays. isBuddyInit is copied unconditionally. Example: this.flag 5 with other.flag -1 keeps
     * 5; other.flag 2 gives 2.
     */
    public void update(GroupInfo oldGroup) {
        // BaseInfo's own fields are merged first by its update.
        super.update(oldGroup);
        
        isBuddyInit = oldGroup.isBuddyInit;
        
        groupCode = verifyString(oldGroup.groupCode)?this.groupCode:oldGroup.groupCode;
        groupName = verifyString(oldGroup.groupName)?this.groupName:oldGroup.groupName;
        onwerUin = verifyString(oldGroup.onwerUin)?this.onwerUin:oldGroup.onwerUin;
        memo = verifyString(oldGroup.memo)?this.memo:oldGroup.memo;
        flag = (oldGroup.flag == -1)?this.flag:oldGroup.flag;
        faceid = (oldGroup.faceid == -1)?this.faceid:oldGroup.faceid;
        groupLevel = (oldGroup.groupLevel == -1)?this.groupLevel:oldGroup.groupLevel;
        
        // The other group's list reference is taken over as is, so both groups share it afterward.
        groupBuddyList = (oldGroup.groupBuddyList == null || oldGroup.groupBuddyList.size() <= 0)?this.groupBuddyList:oldGroup.groupBuddyList;
    }


    static public class GroupBuddy extends BaseInfo implements Parcelable {
        protected String uin;
        protected String nickName;
        protected String groupCard;
        protected int onlineState;
        /**
         * Objects from the public constructor keep UNKNOWN here and 0 as onlineState.
         */
        protected BuddyInfo.ClientType clientType = BuddyInfo.ClientType.UNKNOWN;

        GroupBuddy(Parcel source) {
            uin = source.readString();
            nickName = source.readString();
            groupCard = source.readString();
            onlineState = source.readInt();
            // readSerializable returns Object, hence the cast; this read order mirrors
            // GroupBuddy.writeToParcel.
            clientType = (BuddyInfo.ClientType) source.readSerializable();
        }

        public GroupBuddy(String uin, String nickName, String groupCard) {
            this.uin = uin;
            this.nickName = nickName;
            this.groupCard = groupCard;
        }

        public int getOnlineState() {
            return onlineState;
        }

        public BuddyInfo.ClientType getClientType() {
            return clientType;
        }
                
        public String getShowName() {
            // Group card first, then nick name, then uin; blank strings count as missing, e.g.
            // card " " and nick "Tom" give "Tom".
            return (groupCard != null && groupCard.trim().length() > 0) ? groupCard : ((nickName != null && nickName.trim().length() > 0) ? nickName : uin);
        }

        @Override
        public String getUin() {
            return uin;
        }

        public String getNickName() {
            return nickName;
        }

        public String getGroupCard() {
            return groupCard;
        }

        public int describeContents() {
            return 0;
        }

        
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(checkString(uin));
            dest.writeString(checkString(nickName));
            dest.writeString(checkString(groupCard));
            dest.writeInt(onlineState);
            dest.writeSerializable(clientType);
        }

        /**
         * Parcel uses this to rebuild members in readTypedList and typed arrays.
         */
        public static final Parcelable.Creator<GroupBuddy> CREATOR = new Parcelable.Creator<GroupBuddy>() {
            public GroupBuddy createFromParcel(Parcel source) {
                return new GroupBuddy(source);
            }

            
            public GroupBuddy[] newArray(int size) {
                return new GroupBuddy[size];
            }
        };
    }

    
    /**
     * Used by readTypedList in GroupList and by IImListener.Stub for the onGroupInfoChanged call.
     */
    public static final Parcelable.Creator<GroupInfo> CREATOR = new Parcelable.Creator<GroupInfo>() {
        public GroupInfo createFromParcel(Parcel source) {
            return new GroupInfo(source);
        }

        
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
}
