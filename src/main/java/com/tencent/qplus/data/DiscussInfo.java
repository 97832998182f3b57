/*
 * Models a discussion group and its member list, and makes both Parcelable. DiscussInfo holds the
 * group fields plus a list of nested DiscussBuddy entries; member lookups scan that list in order,
 * and display names fall back to defaults when blank. DiscussInfo's Parcel constructor and
 * writeToParcel must keep the same field order, with the BaseInfo part first. readFromParcel
 * reuses that constructor and copies the result into this instance. update merges a newer copy:
 * strings flagged by verifyString, ints equal to -1 and an empty or null buddy list count as
 * absent, so the current values survive.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qplus.conn.LoginFacade;

import java.util.ArrayList;
import java.util.List;

public class DiscussInfo extends BaseInfo
{
    /**
     * Used by the framework and by readTypedList in DiscussList; it delegates to
     * DiscussInfoCreator, which calls the Parcel constructor.
     */
    public static final Parcelable.Creator<DiscussInfo> CREATOR = new DiscussInfoCreator();

    /**
     * A flag value kept well apart from -1, which update treats as "not set".
     */
    public static final int FLAG_DELETED = -10000;
    /**群编号*/
    protected String groupCode = "";

    /**
     * Defaults to "0", and getSubgroupuin also returns "0" when this is null, so callers never see
     * null from the getter.
     */
    protected String subgroupuin = "0";
    /**群状态*/
    public int flag = -1;
    /**群名字*/
    protected String groupName = "";

    protected String onwerUin = "";
    /**群级别*/
    protected int groupLevel = -1;
    /**群头像id*/
    protected int faceid = -1;
    /**群公告*/
    protected String memo = "";
    /**群成员*/
    protected List<DiscussBuddy> discussBuddyList = new ArrayList<DiscussBuddy>();
    /**群成员是否初始化成功*/
    protected boolean isBuddyInit = false;

    public DiscussInfo()
    {
    }

    /**
     * Reads in exactly the order writeToParcel writes: BaseInfo part, group code, group name,
     * onwerUin, memo, flag, faceid, groupLevel, subgroupuin, then members. No "loading"
     * placeholder is added on this path.
     */
    DiscussInfo(Parcel parcel)
    {
        super(parcel);
        this.groupCode = parcel.readString();
        this.groupName = parcel.readString();
        this.onwerUin = parcel.readString();
        this.memo = parcel.readString();
        this.flag = parcel.readInt();
        this.faceid = parcel.readInt();
        this.groupLevel = parcel.readInt();
        this.subgroupuin = parcel.readString();
        // Appends the parcelled members to the empty list created by the field initialiser.
        parcel.readTypedList(this.discussBuddyList, DiscussBuddy.CREATOR);
    }

    /**
     * 创建讨论组,并加入一个"loading"占位成员
     *
     * @param inUin     群的uin
     * @param inexid    群编号
     * @param inflag    群的标志
     * @param groupname 群的名称
     */
    public DiscussInfo(String inUin, String inexid, int inflag, String groupname)
    {
        this.uin = inUin;
        this.groupCode = inexid;
        this.flag = inflag;
        this.groupName = groupname;
        // Placeholder member with a null uin. getDiscussBuddy(String) can never match it, and it
        // stays in the list until update or setDiscussBuddyList supplies a replacement list.
        DiscussBuddy waitBudy = new DiscussBuddy(null, "loading", null, 0, false, false, false);
        discussBuddyList.add(waitBudy);
    }

    public boolean isBuddyInit()
    {
        return isBuddyInit;
    }

    /**
     * Returns the member's display name, or the raw uin when no member matches. For example, "123"
     * with no matching member returns "123".
     */
    public String getDiscussBuddyShowName(String uin)
    {
        DiscussBuddy buddy = getDiscussBuddy(uin);
        if (buddy == null)
        {
            return uin;
        }
        else
        {
            return buddy.getShowName();
        }
    }
    /**
     * 通过群成员uin获取到群成员信息
     * @param uin
     * @return
     */
    public DiscussBuddy getDiscussBuddy(String uin)
    {
        // Linear scan that returns the first match. uin must not be null because equals is called
        // on it; the placeholder's null uin simply never matches.
        for (DiscussBuddy budy : discussBuddyList)
        {
            if (uin.equals(budy.getUin()))
            {
                return budy;
            }
        }
        return null;
    }

    public DiscussBuddy getDiscussBuddy(int index)
    {
        // Throws IndexOutOfBoundsException for an index outside the list; index 0 may be the
        // "loading" placeholder.
        return discussBuddyList.get(index);
    }

    /**
     * 获取群在通讯录展示的名字 若没有设置群名字则显示默认内容
     */
    @Override
    public String getShowName()
    {
        // A null, empty or whitespace-only name yields the fixed default label. For example, "  "
        // gives "讨论组", and "Team" gives "Team".
        return (getGroupName() != null && getGroupName().trim().length() > 0) ? getGroupName() : "讨论组";
    }

    public String getOnwerUin()
    {
        return onwerUin;
    }

    public int getDiscussLevel()
    {
        return groupLevel;
    }

    public int getFaceid()
    {
        return faceid;
    }

    public String getMemo()
    {
        return memo;
    }

    public List<DiscussBuddy> getDiscussBuddyList()
    {
        // Returns the live list, so any change a caller makes alters this group's members
        // directly.
        return discussBuddyList;
    }

    public void setDiscussBuddyList(List<DiscussBuddy> discussBuddyList)
    {
        this.discussBuddyList = discussBuddyList;
    }

    /**
     * 获取群id
     * @return	群id
     */
    public String getDiscussUin()
    {
        return uin;
    }
    /**
     * 获取群编号
     * @return  群编号
     */
    public String getDiscussCode()
    {
        return groupCode;
    }
    public int getFlag()
    {
        return flag;
    }
    /**
     * 获取群名字
     * @return 群名字
     */
    public String getDiscussName()
    {
        return getGroupName();
    }

    public String getSubgroupuin()
    {
        // Maps null to "0", the same value as the field's default.
        return subgroupuin == null ? "0" : subgroupuin;
    }
    /**
     * 获取群类型
     * @return 讨论组类型 1
     */
    public short getDiscussType()
    {
        // Constant type code; discussion groups always report 1.
        return 1;
    }

    public void setSubgroupuin(String subgroupuin)
    {
        this.subgroupuin = subgroupuin;
    }

    public void setDiscussCode(String exid)
    {
        this.groupCode = exid;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    @Override
    public boolean equals(Object object)
    {
        // Uses getClass, so a subclass instance is never equal to a plain DiscussInfo. Equality
        // depends only on uin, and two null uins count as equal.
        if (object != null && this.getClass().equals(object.getClass()))
        {
            DiscussInfo info = (DiscussInfo) object;
            return this.uin == null ? (info.uin == null) : this.uin.equals(info.uin);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals: a null uin hashes to 0, otherwise the uin string's hash is used.
        return this.uin == null ? 0 : this.uin.hashCode();
    }

    @Override
    public String toString()
    {
        return "DiscussInfo [flag=" + flag + ", discussBuddyList=" + discussBuddyList + ", groupCode=" + this.getDiscussCode() + ", groupName="
                + this.getGroupName() + ", groupUin=" + this.uin + "]";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);
        // The write order here must match the reads in DiscussInfo(Parcel); reordering either side
        // shifts every later field.
        out.writeString(checkString(this.getDiscussCode()));
        out.writeString(checkString(this.getGroupName()));
        out.writeString(checkString(this.onwerUin));
        out.writeString(checkString(this.memo));
        out.writeInt(this.flag);
        out.writeInt(this.faceid);
        out.writeInt(this.groupLevel);
        out.writeString(this.subgroupuin);
        out.writeTypedList(this.discussBuddyList);
    }

    public void readFromParcel(Parcel in)
    {
        // Parses through the Parcel constructor so the read order is defined in one place, then
        // copies each field into this instance.
        DiscussInfo temp = new DiscussInfo(in);
        this.discussBuddyList = temp.discussBuddyList;
        this.faceid = temp.faceid;
        this.flag = temp.flag;
        this.groupCode = temp.groupCode;
        this.groupLevel = temp.groupLevel;
        this.groupName = temp.groupName;
        this.isBuddyInit = temp.isBuddyInit;
        this.memo = temp.memo;
        this.onwerUin = temp.onwerUin;
        this.subgroupuin = temp.subgroupuin;
        this.uin = temp.uin;
    }

    public void update(DiscussInfo newInfo)
    {
        super.update(newInfo);
        // verifyString returning true for the incoming value keeps the current one; otherwise the
        // incoming value replaces it. The same rule applies to the name, onwerUin and memo.
        this.setDiscussCode(verifyString(newInfo.getDiscussCode()) ? this.getDiscussCode() : newInfo.getDiscussCode());
        this.setGroupName(verifyString(newInfo.getGroupName()) ? this.getGroupName() : newInfo.getGroupName());
        this.onwerUin = verifyString(newInfo.onwerUin) ? this.onwerUin : newInfo.onwerUin;
        this.memo = verifyString(newInfo.memo) ? this.memo : newInfo.memo;
        // Example: an incoming info built with the no-argument constructor has flag -1, so the
        // current flag stays; an incoming flag of 0 overwrites it.
        this.flag = (newInfo.flag == -1) ? this.flag : newInfo.flag;
        this.faceid = (newInfo.faceid == -1) ? this.faceid : newInfo.faceid;
        this.groupLevel = (newInfo.groupLevel == -1) ? this.groupLevel : newInfo.groupLevel;
        // The member list is swapped by reference, and only when the new list is non-null and
        // non-empty, so an update without members keeps the current ones.
        this.discussBuddyList = (newInfo.discussBuddyList == null || newInfo.discussBuddyList.size() <= 0) ? this.discussBuddyList
                : newInfo.discussBuddyList;
    }

    /**
     * 记录群成员的实体类
     */
    public static class DiscussBuddy extends BaseInfo implements Parcelable
    {

        public static final Parcelable.Creator<DiscussBuddy> CREATOR = new DiscussBuddyCreator();

        /**
         * This class declares its own uin, which hides the inherited field that DiscussInfo uses;
         * getUin returns this one.
         */
        protected String uin;

        protected String nickName;
        /**群名片*/
        protected String groupCard;
        /**在线状态*/
        protected int onlineState;

        /**
         * Stays UNKNOWN when the public constructor is used; only the Parcel constructor sets it.
         */
        protected BuddyInfo.ClientType clientType = BuddyInfo.ClientType.UNKNOWN;

        protected boolean isFriend;

        protected boolean isGroup;

        protected boolean isStranger;

        /**
         * Unlike DiscussInfo, this neither reads a BaseInfo part nor calls super(parcel); the
         * order matches this class's writeToParcel.
         */
        DiscussBuddy(Parcel in)
        {
            this.uin = in.readString();
            this.nickName = in.readString();
            this.groupCard = in.readString();
            this.onlineState = in.readInt();
            // The client type travels as a Serializable object and is cast back here.
            this.clientType = (BuddyInfo.ClientType) in.readSerializable();
            // Only a byte of 1 becomes true; any other value reads as false, which matches the 1/0
            // bytes writeToParcel writes.
            this.isFriend = in.readByte() == 1;
            this.isGroup = in.readByte() == 1;
            this.isStranger = in.readByte() == 1;
        }

        public DiscussBuddy(String uin, String nickName, String groupCard, int onlineState, boolean isFriend, boolean isGroup, boolean isStranger)
        {
            this.uin = uin;
            this.nickName = nickName;
            this.groupCard = groupCard;
            // The raw state is converted through LoginFacade.toStatusCode. The Parcel constructor
            // reads the converted value back without converting it a second time.
            this.onlineState = LoginFacade.toStatusCode(onlineState);
            this.isFriend = isFriend;
            this.isGroup = isGroup;
            this.isStranger = isStranger;
        }

        @Override
        public String toString()
        {
            return "DiscussBuddy [uin=" + uin + ", nickName=" + nickName + ", groupCard=" + groupCard + ", onlineState=" + onlineState + ", isFriend="
                    + isFriend + ", isGroup=" + isGroup + ", isStranger=" + isStranger + "]";
        }

        public boolean isFriendMember()
        {
            return isFriend;
        }

        public boolean isGroupMember()
        {
            return isGroup;
        }

        public boolean isStrangerMember()
        {
            return isStranger;
        }

        /**
         * 获取群成员在线状态
         *
         * @return	群成员在线状态常量
         */
        public int getOnlineState()
        {
            return onlineState;
        }

        /**
         * 群成员客户端类型
         *
         * @return	群成员客户端类型
         */
        public BuddyInfo.ClientType getClientType()
        {
            return clientType;
        }

        /**
         * 获取群成员显示名称 优先级为 名片 昵称 账号
         *
         * @return	群成员在通讯录展示的名字
         */
        @Override
        public String getShowName()
        {
            // Priority is group card, then nickname, then uin, skipping null or whitespace-only
            // values. For example, a card of " " and a nickname of "Tom" give "Tom".
            return (this.groupCard != null && this.groupCard.trim().length() > 0) ? this.groupCard
                    : (this.nickName != null && this.nickName.trim().length() > 0) ? this.nickName : this.uin;
        }

        @Override
        public String getUin()
        {
            return uin;
        }

        public String getNickName()
        {
            return nickName;
        }

        public String getDiscussCard()
        {
            return groupCard;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            // Writes no BaseInfo part, matching the Parcel constructor above.
            out.writeString(checkString(this.uin));
            out.writeString(checkString(this.nickName));
            out.writeString(checkString(this.groupCard));
            out.writeInt(this.onlineState);
            out.writeSerializable(this.clientType);
            out.writeByte((byte) (this.isFriend ? 1 : 0)); // if isFriend = true, (byte) 1
            out.writeByte((byte) (this.isGroup ? 1 : 0));
            out.writeByte((byte) (this.isStranger ? 1 : 0));
        }

    }

}
