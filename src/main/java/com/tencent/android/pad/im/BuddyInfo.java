/*
 * Extends the profile with a remark name, online state, client type and group id for a buddy in
 * the list. getShowName prefers the remark name, then the nickname, then the uin. update merges a
 * newer record: -1 for online state and -2 for group id mean "no change", and blank remark names
 * are ignored. The Parcel constructor and writeToParcel add these four fields after the inherited
 * ones, in matching order.
 */
package com.tencent.android.pad.im;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;

public class BuddyInfo extends BaseQQInfo {
    public static final Parcelable.Creator<BuddyInfo> CREATOR = new Parcelable.Creator<BuddyInfo>() {
        @Override
        public synchronized BuddyInfo createFromParcel(Parcel source) {
            return new BuddyInfo(source);
        }

        @Override
        public BuddyInfo[] newArray(int size) {
            return new BuddyInfo[size];
        }
    };

    /*
     * 客户端类型
     */
    public static enum ClientType {
        WebQQ,
        PhoneQQ, 
        PADQQ,
        PCQQ, 
        UNKNOWN
    };

    BuddyInfo(final String uin, final int onlineState, final ClientType clientType, final int groupId) {
        this(uin, onlineState, clientType);
        this.groupId = groupId;
    }

    protected String remarkname = "";
    protected int onlineState = 0;
    protected ClientType clientType = ClientType.UNKNOWN;
    /**
     * -2 is the "no group given" value that update ignores.
     */
    protected int groupId = -2;

    public String getRemarkname() {
        return remarkname;
    }

    /**
     * @see com.tencent.android.pad.im.BaseQQInfo#getShowName()
     */

    public String getShowName() {
        if (remarkname == null || remarkname.trim().length() <= 0) {
            if (nickname == null || nickname.trim().length() <= 0)
                return uin;
            return nickname;
        }
        return remarkname;
    }

    public int getGroupId() {
        return groupId;

    }

    public String getUin() {
        return uin;
    }

    public int getOnlineStatus() {
        return onlineState;
    }

    public void setOnlineStatus(int onlineStatus) {
        onlineState = onlineStatus;
    }

    public ClientType getClientType() {
        return clientType;
    }

    public String getNickname() {
        return nickname;
    }


    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Lists this class's own fields, made accessible first, then appends BaseQQInfo's listing;
        // the entries run together with no separator.
        Field[] fields = BuddyInfo.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                buffer.append(field.getName());
                buffer.append("=");
                buffer.append(field.get(this));
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }
        }
        buffer.append(super.toString());

        return buffer.toString();
    }

    /*
     * constructors
     */
    BuddyInfo(Parcel src) {
        super(src);

        remarkname = src.readString();
        // The client type travels as a Serializable enum, matching writeSerializable in
        // writeToParcel.
        clientType = (ClientType) src.readSerializable();

        groupId = src.readInt();
        onlineState = src.readInt();
    }

    protected BuddyInfo(String uin, int onlineState, ClientType clientType) {
        this.uin = uin;
        this.onlineState = onlineState;
        this.clientType = clientType;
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
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(checkString(remarkname));
        dest.writeSerializable(clientType);

        dest.writeInt(groupId);
        dest.writeInt(onlineState);
    }

    public void update(BuddyInfo newInfo) {
        // Resolves to BaseQQInfo.update, which merges the uin and profile fields; the
        // buddy-specific fields follow.
        super.update(newInfo);

        remarkname = verifyString(newInfo.remarkname) ? remarkname : newInfo.remarkname;
        onlineState = newInfo.onlineState == -1 ? onlineState : newInfo.onlineState;
        // The client type is taken only when the new state is 100 or more and the type is known.
        // Otherwise this entry keeps its type, and the incoming object's type is set to null.
        if (newInfo.onlineState >= 100) {
            if (newInfo.clientType != null && newInfo.clientType != ClientType.UNKNOWN)
                clientType = newInfo.clientType;
        } else {
            newInfo.clientType = null;
        }

        // A group id of -2 keeps the current group; for example, an update carrying -2 leaves
        // group 3 in place.
        groupId = (newInfo.groupId == -2) ? groupId : newInfo.groupId;
    }
}
