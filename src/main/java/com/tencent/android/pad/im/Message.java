/*
 * Parcelable IM message holding sender and receiver ids, send and receive times, a client string
 * and content parts. writeToParcel and the Parcel constructor must keep the same field order.
 * contentsText, contentsByte, cFaceUrl, the image size map and the file-click flag are not
 * parceled and return to defaults on the receiving side. Subclasses reuse the protected Parcel
 * constructor and check().
 */
package com.tencent.android.pad.im;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * IM消息实体
 */
public class Message implements Parcelable {

    protected long id;

    /**
     * Starts as an empty array, and writeToParcel treats null the same as empty.
     */
    public MessageContent[] contents = new MessageContent[0];

    /**
     * 发送方的id
     */
    public String fromUin;

    /**
     * 接收方的id
     */
    public String toUin;
    public boolean isSender;
    public long messageTimeMillseconds;
    public long receiverTimeMillseconds;
    public String contentsText = "";
    public byte[] contentsByte;

    public String cFaceUrl = null;

    private HashMap<String, int[]> chatImageSize;

    public String senderClient = "";

    private boolean isFileRcvClick = false;

    public long getId() {
        return id;
    }

    public MessageContent[] getContent() {
        return contents;
    }

    public String getFromUin() {
        return fromUin;
    }

    public String getToUin() {
        return toUin;
    }

    public boolean isSender() {
        return isSender;
    }

    public long getMessageTimeMillseconds() {
        return messageTimeMillseconds;
    }

    public long getReceiverTimeMillseconds() {
        return receiverTimeMillseconds;
    }

    public Message(long id, String fromUin, String toUin, boolean isSender, long time) {
        // The receive time defaults to the current clock.
        this(id, fromUin, toUin, isSender, time, System.currentTimeMillis());
    }

    public Message(long id, String fromUin, String toUin, boolean isSender, long time,
            long receiverTime) {
        this.id = id;
        this.fromUin = fromUin;
        this.toUin = toUin;
        this.isSender = isSender;
        this.messageTimeMillseconds = time;
        this.receiverTimeMillseconds = receiverTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeString(check(fromUin));
        parcel.writeString(check(toUin));
        parcel.writeInt(isSender ? 1 : 0);
        parcel.writeLong(messageTimeMillseconds);
        parcel.writeLong(receiverTimeMillseconds);
        parcel.writeString(check(senderClient));
        // A null or empty contents array is sent as count 0, and the reader then builds a
        // zero-length array.
        if (contents == null || contents.length <= 0) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(contents.length);
        for (int i = 0; i < contents.length; i++) {
            // writeParcelable records each element's class name, so the reader needs a ClassLoader
            // that can load every MessageContent class.
            parcel.writeParcelable(contents[i], flags);
        }
    }

    protected String check(String orig) {
        return orig == null ? "" : orig;
    }

    protected Message(Parcel parcel) {
        this.id = parcel.readLong();
        this.fromUin = parcel.readString();
        this.toUin = parcel.readString();
        // Matches the 1 or 0 written for isSender.
        this.isSender = parcel.readInt() > 0;
        this.messageTimeMillseconds = parcel.readLong();
        this.receiverTimeMillseconds = parcel.readLong();
        this.senderClient = parcel.readString();
        int size = parcel.readInt();
        contents = new MessageContent[size];
        for (int i = 0; i < size; i++) {
            // getClass() resolves to the runtime class, so a subclass's loader is used here.
            contents[i] = parcel.readParcelable(getClass().getClassLoader());
        }
    }

    public String getSenderClient() {
        return senderClient;
    }

    public void setSenderClient(String senderClient) {
        this.senderClient = senderClient;
    }

    /**
     * 关联图片uuid和图片大小
     */
    public void putChatImageSize(String uuid, int[] size) {
        // The map is created on first use; putting the same uuid again replaces the earlier size,
        // and the array is stored, not copied.
        if (chatImageSize == null) {
            chatImageSize = new HashMap<String, int[]>();
        }
        chatImageSize.put(uuid, size);
    }

    /**
     * 获取对应图片大小
     */
    public int[] getChatImageSize(String imgUUID) {
        if (chatImageSize == null) {
            // Gives null both before any size is stored and for an unknown uuid.
            return null;
        }

        return chatImageSize.get(imgUUID);
    }

    public boolean isFileRcvClick() {
        return isFileRcvClick;
    }

    public void setFileRcvClick(boolean isFileRcvClick) {
        this.isFileRcvClick = isFileRcvClick;
    }
}
