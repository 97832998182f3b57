/*
 * Holds profile data for a stranger by extending BaseQQInfo with an online state, age, client
 * type, token, originating group and message type. update merges a newer StrangerInfo into this
 * one field by field. writeToParcel appends these fields after the base class's data, and the
 * Parcel constructor reads them back in the same order after super(source) consumes the base part.
 */
package com.tencent.android.pad.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.BuddyInfo;

public class StrangerInfo extends BaseQQInfo {

    private static final long serialVersionUID = 4375353180330814546L;

    protected int age;
    protected String fromGuin; // 对方是从哪个群主动加好友的
    protected String token; // 陌生人供加会话用

    protected int msgType;

    public StrangerInfo() {

    }

    @Override
    public void update(BaseQQInfo newData) {
        super.update(newData);

        // Data that is not a StrangerInfo updates only the base fields. For a StrangerInfo, online
        // state, age, client type and message type are always overwritten.
        if (newData instanceof StrangerInfo) {
            StrangerInfo newStrangerInfo = (StrangerInfo) newData;

            this.onlineState = newStrangerInfo.onlineState;
            this.age = newStrangerInfo.age;
            this.clientType = newStrangerInfo.clientType;
            // token and fromGuin are replaced only by a non-empty value, so an update that lacks
            // them keeps the earlier ones. If the current token is t1 and the new one is "" or
            // null, t1 stays.
            if (newStrangerInfo.token != null && !"".equals(newStrangerInfo.token))
                this.token = newStrangerInfo.token;
            if (newStrangerInfo.fromGuin != null && !"".equals(newStrangerInfo.fromGuin))
                this.fromGuin = newStrangerInfo.fromGuin;

            this.msgType = newStrangerInfo.msgType;
        }
    }

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    /**
     * Defaults to 0, and clientType defaults to UNKNOWN, until a setter, update or the Parcel
     * constructor assigns them.
     */
    protected int onlineState = 0; // 在线状态
    protected BuddyInfo.ClientType clientType = BuddyInfo.ClientType.UNKNOWN;

    /**
     * 获得客户端类型
     *
     * @return
     */
    public BuddyInfo.ClientType getCl() {
        return clientType;
    }

    /**
     * 设置客户端类型
     *
     * @param clientType
     */
    public void setCl(BuddyInfo.ClientType clientType) {
        this.clientType = clientType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 获得年龄
     *
     * @return
     */
    public int getAge() {
        return age;
    }

    /**
     * 设置 年龄
     *
     * @param age
     */
    public void setAge(int age) {
        this.age = age;
    }

    public String getToken() {
        return token;
    }
    public String getFromGuin() {
        return fromGuin;
    }

    public void setFromGuin(String fromGuin) {
        this.fromGuin = fromGuin;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // The base data is written first, then onlineState, age, token, clientType as a
        // Serializable, fromGuin and msgType. A null token or fromGuin is written as "", so it
        // comes back as "" rather than null.
        super.writeToParcel(out, flags);
        out.writeInt(onlineState);
        out.writeInt(age);
        out.writeString(checkString(token));
        out.writeSerializable(clientType);
        out.writeString(checkString(fromGuin));
        out.writeInt(msgType);
    }
    @Override
    protected String checkString(final String text) {
        return (text == null ? "" : text);
    }
    public static final Parcelable.Creator<StrangerInfo> CREATOR =
        new Parcelable.Creator<StrangerInfo>() {
            public StrangerInfo createFromParcel(final Parcel source) {
                return new StrangerInfo(source);
            }
            
            public StrangerInfo[] newArray(final int size) {
                return new StrangerInfo[size];
            }
        };
    StrangerInfo(Parcel source) {
        super(source);
    	
    	onlineState = source.readInt();
        age = source.readInt();
        token = source.readString();
        // readSerializable returns Object, so the cast restores the enum that writeToParcel stored
        // with writeSerializable.
        clientType = (BuddyInfo.ClientType)source.readSerializable();
        fromGuin = source.readString();
        msgType = source.readInt();
    }

    /**
     * Defaults to false and is not written to the parcel, so an instance rebuilt from a parcel
     * always starts false.
     */
    protected boolean isStrangerInfoFetched = false;

    public boolean isStrangerInfoFetched()  {
        return isStrangerInfoFetched;
    }
 
}
