/*
 * A Message subclass that adds a notice type and an optional decoded body, both carried across a
 * Parcel after the base Message fields. The two constructors differ only in whether a receive time
 * is passed to Message. Neither sets sysInfo, so it stays null until setSysInfo is called.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A system notice from the server; msgtype is the notice type (1 to 4) that the server sent, and
 * sysInfo its decoded body.
 */
public class SystemMessage extends Message {

    public static final Parcelable.Creator<SystemMessage> CREATOR = new Parcelable.Creator<SystemMessage>() {
        @Override
        public SystemMessage createFromParcel(Parcel in) {
            return new SystemMessage(in);
        }

        @Override
        public SystemMessage[] newArray(int size) {
            return new SystemMessage[size];
        }
    };

    private int msgtype;
    private SystemInfo sysInfo;

    public SystemMessage(long id, int msgtype, String fromUin, String toUin, boolean isSender, long messageTimeMillseconds) {
        super(id, fromUin, toUin, isSender, messageTimeMillseconds);
        this.msgtype = msgtype;
    }

    public SystemMessage(long id, int msgtype, String fromUin, String toUin, boolean isSender, long messageTimeMillseconds, long receiverTimeMillseconds) {
        super(id, fromUin, toUin, isSender, messageTimeMillseconds, receiverTimeMillseconds);
        this.msgtype = msgtype;
    }

    SystemMessage(Parcel in) {
        // The base fields must be read first because writeToParcel calls super before it writes
        // msgtype and sysInfo.
        super(in);
        msgtype = in.readInt();
        sysInfo = in.readParcelable(SystemInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(msgtype);
        // writeParcelable also accepts a null sysInfo, which readParcelable then returns as null.
        dest.writeParcelable(sysInfo, flags);
    }

    public int getMsgtype() {
        return msgtype;
    }

    public SystemInfo getSysInfo() {
        return sysInfo;
    }

    public void setSysInfo(SystemInfo sysInfo) {
        this.sysInfo = sysInfo;
    }
}
