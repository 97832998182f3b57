/*
 * Holds one chat message (sender and receiver uins, direction, two timestamps, sender client and
 * content parts) and makes it Parcelable. writeToParcel and the protected Parcel constructor must
 * handle fields in the same order: id, both uins, isSender, both times, senderClient, then a count
 * followed by each content part. contentsText, contentsByte, cFaceUrl, the image-size cache and
 * isFileRcvClick are not written, so an instance read from a parcel has their initial values. The
 * image-size cache is created lazily and lives only in memory.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.android.pad.im.MessageContent;

import java.util.HashMap;

public class Message implements Parcelable {

    protected long id;
    /**
     * Starts as an empty array, so getContent returns an empty array rather than null unless
     * contents is reassigned.
     */
    public MessageContent[] contents = new MessageContent[0];
    public String contentsText = "";
    public byte[] contentsByte;
    public String fromUin;
    public String toUin;
    public boolean isSender;
    public long messageTimeMillseconds;
    public long receiverTimeMillseconds;
    public String cFaceUrl = null;

    public String senderClient = "";

    /**cache聊天图片的大小*/
    private HashMap<String,int[]> chatImageSize;


    private boolean isFileRcvClick=false;

    public Message(long id, String fromUin, String toUin, boolean isSender, long messageTimeMillseconds) {
        // The receive time defaults to the moment the object is built.
        this(id, fromUin, toUin, isSender, messageTimeMillseconds, System.currentTimeMillis());
    }

    public Message(long id, String fromUin, String toUin, boolean isSender, long messageTimeMillseconds, long receiverTimeMillseconds) {
        this.id = id;
        this.fromUin = fromUin;
        this.toUin = toUin;
        this.isSender = isSender;
        this.messageTimeMillseconds = messageTimeMillseconds;
        this.receiverTimeMillseconds = receiverTimeMillseconds;
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format; the Parcel constructor reads it back in exactly the
        // same sequence.
        dest.writeLong(id);
        // check turns null into "", so a null fromUin comes back as "" after a round trip.
        dest.writeString(check(fromUin));
        dest.writeString(check(toUin));
        // Written as 1 or 0; the reader treats any value above 0 as true.
        dest.writeInt(isSender ? 1 : 0);
        dest.writeLong(messageTimeMillseconds);
        dest.writeLong(receiverTimeMillseconds);
        dest.writeString(check(senderClient));
        // A null array and an empty array are both written as count 0 and both read back as an
        // empty array.
        if (contents == null || contents.length <= 0) {
            dest.writeInt(0);
        } else {
            int length = contents.length;
            dest.writeInt(length);
            for (int i = 0; i < length; i++) {
                // writeParcelable records each part's class so it can be recreated; a null part is
                // read back as null.
                dest.writeParcelable(contents[i], flags);
            }
        }
    }

    /**
     * Mirrors writeToParcel; adding a field means changing both methods in the same position.
     */
    protected Message(Parcel in) {
        id = in.readLong();
        fromUin = in.readString();
        toUin = in.readString();
        isSender = in.readInt() > 0;
        messageTimeMillseconds = in.readLong();
        receiverTimeMillseconds = in.readLong();
        senderClient = in.readString();
        int length = in.readInt();
        // The array is sized from the count that was written, for example 3 when three parts were
        // sent.
        contents = new MessageContent[length];
        for (int i = 0; i < length; i++) {
            // Part classes are loaded with this class's loader.
            contents[i] = in.readParcelable(getClass().getClassLoader());
        }
    }

    /**
     * Maps null to "" and leaves any other string unchanged.
     */
    protected String check(String str) {
        if (str == null) {
            return "";
        } else {
            return str;
        }
    }

    public String getSenderClient() {
        return senderClient;
    }

    public void setSenderClient(String senderClient) {
        this.senderClient = senderClient;
    }

    /**
     * Creates the map on first use; a later put with the same sign replaces the earlier size.
     */
    public void putChatImageSize(String sign,int size[]){
        if (chatImageSize==null){
            chatImageSize=new HashMap<String, int[]>();
        }
        chatImageSize.put(sign,size);
    }

    /**
     * Returns null both when nothing has been cached yet and when sign has no entry.
     */
    public int[] getChatImageSize(String sign){
        if (chatImageSize==null){
           return null;
        }
        return chatImageSize.get(sign);
    }

    public boolean isFileRcvClick() {
        return isFileRcvClick;
    }

    /**
     * Held only in memory and not parceled.
     */
    public void setFileRcvClick(boolean fileRcvClick) {
        isFileRcvClick = fileRcvClick;
    }
}
