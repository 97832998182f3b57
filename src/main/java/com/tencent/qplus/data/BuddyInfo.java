/*
 * A buddy record that adds a remark name, online status, client type and group id to the profile
 * fields, with its own parcel layout and merge rules. It is parceled after the profile fields in
 * the order remark, client type, group id, status. update merges another buddy's data, treating a
 * status of -1 and a group id of -2 as "leave unchanged".
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;

public class BuddyInfo extends BaseQQInfo {
    public static final Creator<BuddyInfo> CREATOR = new Parcelable.Creator<BuddyInfo>() {
        @Override
        public synchronized BuddyInfo createFromParcel(Parcel source) {
            return new BuddyInfo(source);
        }

        @Override
        public BuddyInfo[] newArray(int size) {
            return new BuddyInfo[size];
        }
    };

    protected String remarkname = "";
    protected int onlineState = 0;
    protected ClientType clientType = ClientType.UNKNOWN;
    /**
     * The default of -2 marks a buddy with no group given.
     */
    protected int groupId = -2;

    BuddyInfo(Parcel source) {
        super(source);
        remarkname = source.readString();
        clientType = (ClientType) source.readSerializable();
        groupId = source.readInt();
        onlineState = source.readInt();
    }

    protected BuddyInfo(String uin, int onlineState, ClientType clientType) {
        this.uin = uin;
        this.onlineState = onlineState;
        this.clientType = clientType;
    }

    public String getRemarkname() {
        return remarkname;
    }

    public void setRemarkname(String remarkname) {
        this.remarkname = remarkname;
    }

    BuddyInfo(String uin, int onlineState, ClientType clientType, int groupId) {
        this(uin, onlineState, clientType);
        this.groupId = groupId;
    }

    @Override
    public String getShowName() {
        // Prefers a non-blank remark name, then a non-blank nickname, then the uin; e.g. remark "
        // " and nickname "Tom" shows "Tom".
        return null != remarkname && remarkname.trim().length() > 0 ? remarkname : (null != nickname && nickname.trim().length() > 0 ? nickname : uin);
    }

    public int getGroupId() {
        return groupId;
    }

    @Override
    public String getUin() {
        return uin;
    }

    public int getOnlineStatus() {
        return onlineState;
    }

    public void setOnlineStatus(int status) {
        this.onlineState = status;
    }

    public ClientType getClientType() {
        return clientType;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public String toString() {
        String superToStr = super.toString();
        // Reflects over only this class's own fields, including CREATOR, then appends the profile
        // fields from BaseQQInfo.toString.
        Field[] fields = BuddyInfo.class.getDeclaredFields();
        StringBuffer sb = new StringBuffer();
        for (Field f : fields) {
            try {
                f.setAccessible(true);
                sb.append(f.getName());
                sb.append("=");
                sb.append(f.get(BuddyInfo.this));
            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            }
        }
        sb.append(superToStr);
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        super.writeToParcel(out, i);
        out.writeString(checkString(remarkname));
        out.writeSerializable(clientType);
        out.writeInt(groupId);
        out.writeInt(onlineState);
    }

    public void update(BuddyInfo info) {
        // Resolves to BaseQQInfo.update, which merges the uin and the non-empty profile fields
        // first.
        super.update(info);
        // Unlike the profile fields, the remark name is always replaced, so a blank remark in the
        // source clears it here.
        this.remarkname = verifyString(info.remarkname) ? "" : info.remarkname;
        this.onlineState = info.onlineState == -1 ? this.onlineState : info.onlineState;
        // The client type is taken only from an online source with a known type. An offline source
        // leaves this record's type alone and has its own clientType set to null.
        if (info.onlineState >= 100) {
            if (null != info.clientType && info.clientType != ClientType.UNKNOWN) {
                this.clientType = info.clientType;
            }
        } else {
            info.clientType = null;
        }
        // A source group id of -2 means none was given, so the buddy stays in its current group.
        this.groupId = info.groupId == -2 ? this.groupId : info.groupId;
    }

    public enum ClientType {
        WebQQ, PhoneQQ, PADQQ, PCQQ, UNKNOWN;
    }

}
