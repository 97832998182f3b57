/*
 * Models a discussion group and its member list. The group's identity is the inherited uin; equals
 * and hashCode use it alone, so hashed collections treat two instances with the same uin as one
 * group. mergeFrom copies newer data into an existing instance and keeps local values wherever the
 * incoming field carries its "unset" marker. Parcel writing and the Parcel constructor must keep
 * the same field order. The nested DiscussBuddy describes one member and parcels itself the same
 * way.
 */
package com.tencent.android.pad.im.dis;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.android.pad.im.BaseInfo;
import com.tencent.android.pad.im.BuddyInfo;
import com.tencent.qplus.conn.OnlineStatus;

import java.util.ArrayList;
import java.util.List;

public class DiscussInfo extends BaseInfo {

    public static final int UNSET_VALUE = -10000;
    protected String groupCode = ""; // 讨论组编号,相当于群编号gcode
    /**
     * Kept as a string, and getLastSeq reports "0" when it is null.
     */
    protected String lastSeq = "0";

    /**
     * Together with faceid and groupLevel, -1 means "not provided"; mergeFrom keeps the current
     * value whenever the incoming one is -1.
     */
    public int flag = -1;
    protected String groupName = "";
    protected String onwerUin = "";
    protected int groupLevel = -1;
    protected int faceid = -1;
    protected String memo = "";

    protected List<DiscussBuddy> buddyList = new ArrayList<DiscussBuddy>();

    /**
     * Not written to the parcel, so readFromParcel always resets it to false.
     */
    protected boolean isBuddyInit = false;

    public boolean isBuddyInit() {
        return isBuddyInit;
    }

    /**
     * Falls back to the raw uin when no member matches, so the caller always gets a printable
     * name.
     */
    public String getBuddyShowName(String uin) {
        DiscussBuddy b = findBuddy(uin);
        if (b == null) {
            return uin;
        }
        return b.getShowName();
    }

    /**
     * Linear scan in list order that returns the first match. uin must not be null because equals
     * is called on it; the loading placeholder has a null uin, so it never matches.
     */
    public DiscussBuddy findBuddy(String uin) {
        for (DiscussBuddy b : buddyList) {
            if (uin.equals(b.getUin())) {
                return b;
            }
        }
        return null;
    }

    /**
     * No bounds check: an index outside the list throws IndexOutOfBoundsException.
     */
    public DiscussBuddy getBuddy(int index) {
        return buddyList.get(index);
    }

    @Override
    public String getShowName() {
        // A null or whitespace-only name falls back to the literal "讨论组".
        return getGroupName() != null && getGroupName().trim().length() > 0 ? getGroupName() : "讨论组";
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

    public List<DiscussBuddy> getBuddyList() {
        return buddyList;
    }

    public void setBuddyList(List<DiscussBuddy> buddyList) {
        this.buddyList = buddyList;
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

    public String getGroupTitle() {
        return getGroupName();
    }

    public String getLastSeq() {
        return lastSeq == null ? "0" : lastSeq;
    }

    public short getProtocolVersion() {
        return 1;
    }

    public void setLastSeq(String lastSeq) {
        this.lastSeq = lastSeq;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public DiscussInfo() {

    }

    public DiscussInfo(String uin, String groupCode, int flag, String name) {
        super();
        // Sets the inherited uin that equals and hashCode use.
        this.uin = uin;
        this.groupCode = groupCode;
        this.flag = flag;
        this.groupName = name;
        // 假数据表示正在拉取群成员，否则不能实现讨论组里从无到有的过程
        DiscussBuddy o = new DiscussBuddy(null, "loading", null, 0, false, false, false);
        buddyList.add(o);
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        } else {
            // The exact class must match, so a DiscussInfoExt never equals a DiscussInfo with the
            // same uin.
            if (getClass() != obj.getClass()) {
                return false;
            }
            DiscussInfo gl = (DiscussInfo) obj;
            if (null == uin) {
                return gl.uin == null ? true : false;
            } else {
                return uin.equals(gl.uin);
            }
        }
    }

    @Override
    public int hashCode() {
        return uin == null ? 0 : uin.hashCode();
    }

    @Override
    public String toString() {
        return "DiscussInfo [flag=" + flag + ", discussBuddyList=" + buddyList + ", groupCode=" + getGroupCode()
                + ", groupName=" + getGroupName() + ", groupUin=" + getGroupUin() + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes its fields first. Every write below must stay in step with the Parcel
        // constructor, and lastSeq is written without checkString.
        super.writeToParcel(dest, flags);
        dest.writeString(checkString(getGroupCode()));
        dest.writeString(checkString(getGroupName()));
        dest.writeString(checkString(onwerUin));
        dest.writeString(checkString(memo));
        dest.writeInt(flag);
        dest.writeInt(faceid);
        dest.writeInt(groupLevel);
        dest.writeString(lastSeq);
        dest.writeTypedList(buddyList);
    }

    /**
     * Restores the fields in write order. It skips the public constructor, so no loading
     * placeholder is added, and readTypedList fills the list created by the field initializer.
     */
    DiscussInfo(Parcel in) {
        super(in);
        groupCode = in.readString();
        groupName = in.readString();
        onwerUin = in.readString();
        memo = in.readString();
        flag = in.readInt();
        faceid = in.readInt();
        groupLevel = in.readInt();
        lastSeq = in.readString();
        in.readTypedList(buddyList, DiscussInfo.DiscussBuddy.CREATOR);
    }

    /**
     * Decodes into a temporary instance and copies every field over, so this object takes on the
     * parcel's state, including the inherited uin.
     */
    public void readFromParcel(Parcel in) {
        DiscussInfo tmp = new DiscussInfo(in);
        buddyList = tmp.buddyList;
        faceid = tmp.faceid;
        flag = tmp.flag;
        groupCode = tmp.groupCode;
        groupLevel = tmp.groupLevel;
        groupName = tmp.groupName;
        isBuddyInit = tmp.isBuddyInit;
        memo = tmp.memo;
        onwerUin = tmp.onwerUin;
        lastSeq = tmp.lastSeq;
        uin = tmp.uin;
    }

    public static final Parcelable.Creator<DiscussInfo> CREATOR = new DiscussInfoCreator();

    /**
     * One group member. Parceling writes only the fields below; nothing from BaseInfo is written
     * or read.
     */
    public static class DiscussBuddy extends BaseInfo implements Parcelable {
        protected String uin;
        protected String nickName;
        protected String groupCard;
        protected int onlineState;
        protected BuddyInfo.ClientType clientType = BuddyInfo.ClientType.UNKNOWN;

        protected boolean isFriend;

        protected boolean isGroup;

        protected boolean isStranger;

        @Override
        public String toString() {
            return "DiscussBuddy [uin=" + uin + ", nickName=" + nickName + ", groupCard=" + groupCard + ", onlineState="
                    + onlineState + ", isFriend=" + isFriend + ", isGroup=" + isGroup + ", isStranger=" + isStranger
                    + "]";
        }

        public boolean isFriend() {
            return isFriend;
        }

        public boolean isGroup() {
            return isGroup;
        }

        public boolean isStranger() {
            return isStranger;
        }

        public int getOnlineState() {
            return onlineState;
        }

        public BuddyInfo.ClientType getClientType() {
            return clientType;
        }

        public DiscussBuddy(String uin, String nickName, String groupCard, int onlineState, boolean isFriend,
                boolean isGroup, boolean isStranger) {
            super();
            this.uin = uin;
            this.nickName = nickName;
            this.groupCard = groupCard;
            // The value is stored already converted. The Parcel constructor reads it back raw, so
            // it is not converted twice.
            this.onlineState = OnlineStatus.convert(onlineState);

            this.isFriend = isFriend;
            this.isGroup = isGroup;
            this.isStranger = isStranger;

        }

        @Override
        public String getShowName() {
            // Prefers a non-blank group card, then a non-blank nickname, then the uin. For
            // example, card " " with nickname "Tom" gives "Tom".
            return groupCard != null && groupCard.trim().length() > 0 ? groupCard : nickName != null
                    && nickName.trim().length() > 0 ? nickName : uin;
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(checkString(uin));
            dest.writeString(checkString(nickName));
            dest.writeString(checkString(groupCard));
            dest.writeInt(onlineState);
            // The ClientType enum is written as a Serializable, so the reader must cast it back
            // from readSerializable.
            dest.writeSerializable(clientType);

            // Each flag is written as one byte, 1 or 0; the reader treats only 1 as true.
            dest.writeByte((byte) (isFriend ? 1 : 0));
            dest.writeByte((byte) (isGroup ? 1 : 0));
            dest.writeByte((byte) (isStranger ? 1 : 0));
        }

        DiscussBuddy(Parcel in) {
            uin = in.readString();
            nickName = in.readString();
            groupCard = in.readString();
            onlineState = in.readInt();
            clientType = (BuddyInfo.ClientType) in.readSerializable();

            isFriend = in.readByte() == 1;
            isGroup = in.readByte() == 1;

            isStranger = in.readByte() == 1;

        }

        public static final Parcelable.Creator<DiscussBuddy> CREATOR = new DiscussBuddyCreator();
    }

    /**
     * Copies data from another snapshot of the same group. A string is replaced only when
     * verifyString rejects the incoming value, and an int only when the incoming value is not -1.
     * For example, an incoming flag of -1 keeps a local flag of 3, while an incoming 5 replaces
     * it. The member list is replaced only when the incoming list is non-null and non-empty.
     * lastSeq is never merged.
     */
    public void mergeFrom(DiscussInfo info) {
        super.update(info);
        this.setGroupCode(verifyString(info.getGroupCode()) ? this.getGroupCode() : info.getGroupCode());
        this.setGroupName(verifyString(info.getGroupName()) ? this.getGroupName() : info.getGroupName());
        this.onwerUin = verifyString(info.onwerUin) ? this.onwerUin : info.onwerUin;
        this.memo = verifyString(info.memo) ? this.memo : info.memo;
        this.flag = info.flag == -1 ? this.flag : info.flag;
        this.faceid = info.faceid == -1 ? this.faceid : info.faceid;
        this.groupLevel = info.groupLevel == -1 ? this.groupLevel : info.groupLevel;
        this.buddyList = info.buddyList == null || info.buddyList.size() <= 0 ? this.buddyList : info.buddyList;
    }
}
