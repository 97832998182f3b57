/*
 * A chat message posted in a discussion group. It carries the group code and sender uin, plus
 * image key, image signature and a result code that callers set directly. The parent writes its
 * fields first, then these five follow in a fixed order that the Parcel constructor reads back.
 */
package com.tencent.android.pad.im.dis;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.android.pad.im.ChatMessage;

/**
 * Extends the ChatMessage in this package's parent package, not the one StrangerMessage uses.
 */
public class DiscussMessage extends ChatMessage {

    protected String groupCode;
    protected String senderUin;

    /**
     * imgKey, imgSig and resultCode are public fields, not constructor parameters, and they start
     * as null, null and 0.
     */
    public String imgKey;
    public String imgSig;
    public int resultCode;

    public DiscussMessage(long id, int direction, String senderNick, String content, boolean unread, long time,
            String groupCode, String senderUin) {
        super(id, direction, senderNick, content, unread, time);
        this.groupCode = groupCode;
        this.senderUin = senderUin;
    }

    public DiscussMessage(long id, int direction, String senderNick, String content, boolean unread, long time,
            long seq, String groupCode, String senderUin) {
        super(id, direction, senderNick, content, unread, time, seq);
        this.groupCode = groupCode;
        this.senderUin = senderUin;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getSenderUin() {
        return senderUin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(check(groupCode));
        dest.writeString(check(senderUin));
        // imgSig is written before imgKey, and the Parcel constructor reads them in the same
        // order; swapping one side swaps the two values.
        dest.writeString(check(imgSig));
        dest.writeString(check(imgKey));
        dest.writeInt(resultCode);
    }

    /**
     * Package-private, so it is reached through CREATOR; it reads its fields after the parent's,
     * in write order.
     */
    DiscussMessage(Parcel in) {
        super(in);
        groupCode = in.readString();
        senderUin = in.readString();
        imgSig = in.readString();
        imgKey = in.readString();
        resultCode = in.readInt();
    }

    public static final Parcelable.Creator<DiscussMessage> CREATOR = new DiscussMessageCreator();
}
