/*
 * Extends ChatMessage with the group code, the sender's uin and two image strings, and appends
 * them to the parcel after ChatMessage's own fields. The parcel constructor reads the four strings
 * back in the same order writeToParcel writes them.
 */
package com.tencent.android.pad.im;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 继承自定义的消息ChatMessage 群消息 Message of Group
 *
 */
public class GroupMessage extends ChatMessage {
    protected String groupCode;
    protected String senderUin;
    
    /**
     * Public and not set by either public constructor, so they stay null until assigned directly
     * or read from a parcel.
     */
    public String imgSig;
    public String imgKey;

    public GroupMessage(long id, int type, String fromUin, String toUin, boolean isMine, long time, String groupCode, String senderUin) {
        super(id, type, fromUin, toUin, isMine, time);
        this.groupCode = groupCode;
        this.senderUin = senderUin;
    }
    
    /**
     * Same as the first constructor but also passes msgSeq through to ChatMessage.
     */
    public GroupMessage(long id, int type, String fromUin, String toUin, boolean isMine, long time, long msgSeq, String groupCode, String senderUin) {
        super(id, type, fromUin, toUin, isMine, time, msgSeq);
        this.groupCode = groupCode;
        this.senderUin = senderUin;
    }

    public String getGroupCode() {
        return groupCode;
    }
    
    public String getSenderUin() {
        return senderUin;
    }

    GroupMessage(Parcel source) {
        // ChatMessage's part must be read first, matching super.writeToParcel running first on the
        // write side.
        super(source);
        groupCode = source.readString();
        senderUin = source.readString();
        imgSig = source.readString();
        imgKey = source.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(check(groupCode));
        dest.writeString(check(senderUin));
        dest.writeString(check(imgSig));
        dest.writeString(check(imgKey));
    }

    /**
     * 重新生成一个GroupMessage
     */
    public static final Parcelable.Creator<GroupMessage> CREATOR = new Parcelable.Creator<GroupMessage>() {
        public GroupMessage createFromParcel(Parcel source) {
            return new GroupMessage(source);
        }


        public GroupMessage[] newArray(int size) {
            return new GroupMessage[size];
        }
    };
}
