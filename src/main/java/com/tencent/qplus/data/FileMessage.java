/*
 * File-transfer message built on Message. It carries session, command and receive types, file
 * name, size and type, plus a message id. Three public constructors cover the plain case, the case
 * with a sequence, and that case plus a file size. A process-wide atomic counter hands out
 * increasing message ids. Parcel reading and writing share one field order after the Message part.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicLong;

public class FileMessage extends Message
{
    /**
     * Shared by all threads; AtomicLong makes each increment atomic, so concurrent callers never
     * receive the same id within one process.
     */
    private static final AtomicLong msgIdGetter = new AtomicLong(10000L);
    public static final Parcelable.Creator<FileMessage> CREATOR = new FileMessageCreator();
    /**文件信息*/
    public int sessionId;
    public String fileName;
    public int cmdType;
    public long msgId;
    public int receiveType;
    public long fileSize;
    public int fileType = 0;

    /**
     * 构造方法  创建文件消息
     *
     */
    public FileMessage(final long messageId, final String receiverUin, final String content, final boolean isReceive,
                       final long timestamp, final int sessionId, final String fileName, final int fileType)
    {
        // Only sessionId, fileName and fileType are set here; cmdType, receiveType, msgId and
        // fileSize keep their zero defaults.
        super(messageId, receiverUin, content, isReceive, timestamp);
        this.sessionId = sessionId;
        this.fileName = fileName;
        this.fileType = fileType;
    }

    /**
     * 构造方法  创建带序列号的文件消息
     */
    public FileMessage(final long messageId, final String receiverUin, final String content, final boolean isReceive,
                       final long timestamp, final long sequence, final int cmdType, final int receiveType, final String fileName, final int fileType)
    {
        // Variant with a sequence number; sessionId stays 0 on this path.
        super(messageId, receiverUin, content, isReceive, timestamp, sequence);
        this.cmdType = cmdType;
        this.receiveType = receiveType;
        this.fileName = fileName;
        this.fileType = fileType;
    }

    FileMessage(Parcel in)
    {
        // Order after the Message part: sessionId, fileName, cmdType, msgId, receiveType,
        // fileSize, fileType, matching writeToParcel.
        super(in);
        this.sessionId = in.readInt();
        this.fileName = in.readString();
        this.cmdType = in.readInt();
        this.msgId = in.readLong();
        this.receiveType = in.readInt();
        this.fileSize = in.readLong();
        this.fileType = in.readInt();
    }

    public static long generateMsgId()
    {
        // Pre-increments from 10000, so the first call returns 10001, the next 10002, and so on.
        return msgIdGetter.addAndGet(1L);
    }

    public FileMessage(final long messageId, final String receiverUin, final String fileInfo,
                       final boolean isReceive, final long fileSize, final long timestamp, final long sequence, final int cmdType,
                       final int receiveType, final String fileName, final int fileType)
    {
        // Reuses the sequence constructor, then adds the file size, which that constructor does
        // not take.
        this(messageId, receiverUin, fileInfo, isReceive, timestamp, sequence, cmdType, receiveType, fileName, fileType);
        this.fileSize = fileSize;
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
        out.writeInt(this.sessionId);
        // fileName passes through the inherited check helper; the other fields are primitives
        // written as-is.
        out.writeString(check(this.fileName));
        out.writeInt(this.cmdType);
        out.writeLong(this.msgId);
        out.writeInt(this.receiveType);
        out.writeLong(this.fileSize);
        out.writeInt(this.fileType);
    }

    @Override
    public String toString()
    {
        return "FileMessage [cancel_type=" + fileSize + ", fileName="
                + fileName + ", , cmdType=" + cmdType + ", fileType=" + fileType
                +  ", msgId="  + msgId
                 + ",  sessionId=" + sessionId + "]";
    }
}
