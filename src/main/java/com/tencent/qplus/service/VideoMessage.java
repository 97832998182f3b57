/*
 * Message carrying a video payload: a session id, video bytes, a video type, and optional extra
 * and thumbnail bytes. It is Parcelable so it can be passed through a Parcel. writeToParcel
 * appends these fields after the base Message fields, and the Parcel constructor reads them back
 * in the same order, so the two must change together.
 */
package com.tencent.qplus.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qplus.data.Message;

public class VideoMessage extends Message{

    protected int sessionId;
    protected byte[] videoData;
    protected int videoType;
    
    protected byte[] extraData;
    
    protected byte[] thumbData;

    public static final short CMD_VIDEO_A = (short) 0x81;
    public static final short CMD_VIDEO_B = (short) 0x83;
    public static final short CMD_VIDEO_C = (short) 0x85;
    public static final short CMD_VIDEO_D = (short) 0x87;
    public static final short CMD_VIDEO_E = (short) 0x4b;

    
	/**
	 * Leaves the session, video and type fields at their defaults; only the extra and thumbnail
	 * bytes can be attached later, through their setters.
	 */
	public VideoMessage(long id, String fromUin, String toUin,
			boolean outgoing, long sendTime, long receiveTime) {
		super(id, fromUin, toUin, outgoing, sendTime, receiveTime);
	}    
    
	public VideoMessage(long id, String from, String to, boolean outgoing,
			long sendTime, long recvTime, int sessionId, byte[] videodata,
			int videotype) {
		super(id, from, to, outgoing, sendTime, recvTime);
		this.sessionId = sessionId;
		this.videoData = videodata;
		this.videoType = videotype;
	}

	/**
	 * Same as the previous constructor but without a receive time, using the five-argument Message
	 * constructor.
	 */
	public VideoMessage(long id, String from, String to, boolean outgoing,
			long sendTime, int sessionId, byte[] videodata, int videotype) {
		super(id, from, to, outgoing, sendTime);
		this.sessionId = sessionId;
		this.videoData = videodata;
		this.videoType = videotype;

	}
	

    public byte[] getExtraData() {
		return extraData;
	}

	public void setExtraData(byte[] extraData) {
		this.extraData = extraData;
	}
	
    public byte[] getThumbData() {
		return thumbData;
	}

	public void setThumbData(byte[] thumbData) {
		this.thumbData = thumbData;
	}
	
	public int getSessionId() {
		return sessionId;
	}

	public byte[] getVideoData() {
		return videoData;
	}

	public int getVideoType() {
		return videoType;
	}

    /**
     * Each array is restored by allocating its written length, then readByteArray fills it. A null
     * array written by writeToParcel therefore comes back as an empty array, not null.
     */
    VideoMessage(Parcel source) {
        super(source);
        sessionId = source.readInt();
        videoData = new byte[source.readInt()];
        source.readByteArray(videoData);
        videoType = source.readInt();
        extraData = new byte[source.readInt()];
        source.readByteArray(extraData);
        thumbData = new byte[source.readInt()];
        source.readByteArray(thumbData);
    }
    
    /**
     * Android looks up this CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<VideoMessage> CREATOR = new VideoMessageCreator();


	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(sessionId);
        // Writes an explicit length before each array, which the Parcel constructor uses to size
        // the array. A null array is written as length 0 followed by an empty array.
        dest.writeInt(videoData == null ? 0 : videoData.length);
        dest.writeByteArray(videoData == null ? new byte[0] : videoData);
        dest.writeInt(videoType);
        
        dest.writeInt(extraData == null ? 0 : extraData.length);
        dest.writeByteArray(extraData == null ? new byte[0] : extraData);

        dest.writeInt(thumbData == null ? 0 : thumbData.length);
        dest.writeByteArray(thumbData == null ? new byte[0] : thumbData);
	}

}
