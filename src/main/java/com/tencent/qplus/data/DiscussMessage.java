/*
 * Chat message belonging to a discussion group. On top of ChatMessage it adds the group code,
 * sender uin, image signature and key for sent pictures, and a result code. The two public
 * constructors differ only in whether a sequence is passed on to ChatMessage. Parceling writes and
 * reads the ChatMessage part first, then this class's fields in one fixed order.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscussMessage extends ChatMessage
{
    public static final Parcelable.Creator<DiscussMessage> CREATOR = new DiscussMessageCreator();

    public int resultCode;

    /**发送的图片信息**/
    public String imgSig;
    public String imgKey;

    /**
     * Group code identifying the discussion; it can be changed later with setDiscussCode.
     */
    protected String groupCode;
    protected String senderUin;

    public DiscussMessage(final long messageId, final int messageType, final String receiverUin, final String content, final boolean isReceive,
                          final long timestamp, final String groupCode, final String senderUin)
    {
        super(messageId, messageType, receiverUin, content, isReceive, timestamp);
        this.groupCode = groupCode;
        this.senderUin = senderUin;
    }

    /**
     * Same as the constructor above, but also passes the sequence number to ChatMessage.
     */
    public DiscussMessage(final long messageId, final int messageType, final String receiverUin, final String content, final boolean isReceive,
                          final long timestamp, final long sequence, final String groupCode, final String senderUin)
    {
        super(messageId, messageType, receiverUin, content, isReceive, timestamp, sequence);
        this.groupCode = groupCode;
        this.senderUin = senderUin;
    }

    public String getDiscussCode()
    {
        return groupCode;
    }

    public void setDiscussCode(String exId)
    {
        this.groupCode = exId;
    }

    public String getSenderUin()
    {
        return senderUin;
    }

    DiscussMessage(Parcel in)
    {
        // Order after the ChatMessage part: group code, sender uin, imgSig, imgKey, resultCode,
        // matching writeToParcel.
        super(in);
        this.groupCode = in.readString();
        this.senderUin = in.readString();
        this.imgSig = in.readString();
        this.imgKey = in.readString();
        this.resultCode = in.readInt();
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
        // Strings pass through the inherited check helper before writing; resultCode goes last as
        // an int.
        out.writeString(check(this.groupCode));
        out.writeString(check(this.senderUin));
        out.writeString(check(this.imgSig));
        out.writeString(check(this.imgKey));
        out.writeInt(this.resultCode);
    }

}
