/*
 * Defines a chat message from someone outside the buddy list that also carries a message type, a
 * service type and a guin string. Both constructors pass the common message fields to the parent
 * and then set these three fields. Parcel support appends the three fields after whatever the
 * parent writes, and CREATOR rebuilds the object through the Parcel constructor.
 */
package com.tencent.android.pad.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qplus.data.ChatMessage;

public class StrangerMessage extends ChatMessage {
    public static final int TYPE_CHAT_MESSAGE = 0;
    public static final int SERVICETYPE_GROUP_TEMP_MESSAGE = 0;
    public static final int SERVICETYPE_DISCUSS_TEMP_MESSAGE = 1;
    public static final int TYPE_GROUP_TEMP_MESSAGE = 4;
    public static final int TYPE_C2C_TEMP_MESSAGE = 3;

    /**
     * Intended to hold one of the TYPE_ constants, but nothing checks this; the setter and
     * constructors accept any int.
     */
    private int msgType;
    /**
     * Compared against the SERVICETYPE_ constants, which reuse the values 0 and 1 independently of
     * the TYPE_ values.
     */
    private int serviceType;
    private String guin;

    public StrangerMessage(long id, int direction, int msgType, int serviceType, String guin, String senderNick, String content, boolean unread, long time) {
        super(id, direction, senderNick, content, unread, time);
        this.msgType = msgType;
        this.serviceType = serviceType;
        this.guin = guin;
    }

    public StrangerMessage(long id, int direction, int msgType, int serviceType, String guin, String senderNick, String content, boolean unread, long time, long seq) {
        super(id, direction, senderNick, content, unread, time, seq);
        this.msgType = msgType;
        this.serviceType = serviceType;
        this.guin = guin;
    }

    /**
     * Lets the parent read its own fields first, then reads the three extras in exactly the order
     * writeToParcel writes them. Reordering either side shifts every later read.
     */
    public StrangerMessage(Parcel in) {
        super(in);
        msgType = in.readInt();
        serviceType = in.readInt();
        guin = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(msgType);
        dest.writeInt(serviceType);
        dest.writeString(guin);
    }

    /**
     * Android looks up this static field to unmarshal the type, so createFromParcel must go
     * through the Parcel constructor to keep the read order.
     */
    public static final Parcelable.Creator<StrangerMessage> CREATOR = new Parcelable.Creator<StrangerMessage>() {

        @Override
        public StrangerMessage createFromParcel(Parcel source) {
            return new StrangerMessage(source);
        }

        @Override
        public StrangerMessage[] newArray(int size) {
            return new StrangerMessage[size];
        }

    };

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getGuin() {
        return guin;
    }

    public void setGuin(String guin) {
        this.guin = guin;
    }

}
