/*
 * Carries a file-transfer message on top of the base Message, adding session, file name, command,
 * transfer mode, message id and cancel fields, and lets it cross process boundaries as a
 * Parcelable. One constructor fills the session id and file name; the other fills the command type
 * and transfer mode and passes an extra value up to Message. The remaining public fields are set
 * directly. writeToParcel and the Parcel constructor must keep the same field order, with the
 * superclass part first.
 */
package com.tencent.android.pad.filetransfer;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.android.pad.im.Message;

import java.util.concurrent.atomic.AtomicLong;

public class FileMessage extends Message {
    
    /**
     * 字段列表
     */
    //SessionId
    public int sessionId;

    //文件名
    public String fileName;

    public long cancelType;
    
    public int cmdType;
    
    // 消息Id
    public long msgId;
    
    public int transferMode;
    
    //创建FileMessage的Id
    private final static AtomicLong idSequence =  new AtomicLong(10000);
    
    /**
     * 获取下一个FileMessage的Id
     */
    public static long nextFileMessageId() {
        // addAndGet increments before returning, so the first id handed out is 10001, and the
        // AtomicLong keeps ids distinct across threads.
        return idSequence.addAndGet(1);
    }        
    /**
     * sessionID消息
     */
    public FileMessage(final long id, final String senderUin,
            final String targetUin, final boolean readed,
            final long postDate, final int sessionId, final String fileName) {
        super(id, senderUin, targetUin, readed, postDate);

        // In this form cmdType, transferMode, msgId and cancelType keep their default value of 0.
        this.sessionId = sessionId;
        this.fileName = fileName;
    }

    /**
     * 文件传输消息
     */
    public FileMessage(final long id, final String senderUin,
            final String targetUin, final boolean readed, 
            final long postDate, final long extra, 
            final int cmdType, final int transferMode, final String fileName) {
        super(id, senderUin, targetUin, readed, postDate, extra);
        
        this.cmdType = cmdType;
        this.transferMode = transferMode;
        this.fileName = fileName;

    }
    
    /**
     * @see Parcelable
     */
    public static final Parcelable.Creator<FileMessage> CREATOR = new Parcelable.Creator<FileMessage>() {
        public FileMessage createFromParcel(final Parcel source) {
            return new FileMessage(source);
        }

        public FileMessage[] newArray(final int size) {
            return new FileMessage[size];
        }
    };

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
    public void writeToParcel(final Parcel dest, final int flags) {
        // The superclass writes its fields first, matching super(src) in the Parcel constructor;
        // swapping any of the writes below would make the reader pick up the wrong values.
        super.writeToParcel(dest, flags);

        dest.writeInt(sessionId);
        dest.writeString(check(fileName));
        dest.writeInt(cmdType);
        dest.writeLong(msgId);
        dest.writeInt(transferMode);
        dest.writeLong(cancelType);
    }

    /**
     * Rebuilds a message written by writeToParcel, reading each field in the order it was written;
     * Android reaches it through CREATOR.
     */
    FileMessage(final Parcel src) {
        super(src);

        sessionId = src.readInt();
        fileName = src.readString();
        cmdType = src.readInt();
        msgId = src.readLong();
        transferMode = src.readInt();
        cancelType = src.readLong();
    }
    
    public String toString() {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append("FileMessage [cancel_type=").append(
                cancelType).append(", fileName=").append(
                fileName)
                .append(", , cmdType=").append(
                        cmdType).append(", msgId=").append(msgId)
                .append(",  sessionId=")
                .append(sessionId).append("]");

        return strBuffer.toString();
    }
}
