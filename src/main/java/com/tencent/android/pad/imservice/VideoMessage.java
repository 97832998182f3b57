/*
 * Extends a chat message with video session data (id, key and flags) plus optional video and
 * thumbnail bytes, and makes it Parcelable. After the Message part, writeToParcel and the Parcel
 * constructor must handle the same fields in the same order. Each byte array is preceded by its
 * length, which the reader uses to size the array before filling it.
 */
package com.tencent.android.pad.imservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.android.pad.im.Message;

public class VideoMessage extends Message {

	public static final short VIDEO_TYPE_135 = 0x87;
	public static final short VIDEO_TYPE_133 = 0x85;
	public static final short VIDEO_TYPE_131 = 0x83;
	public static final short VIDEO_TYPE_129 = 0x81;
	public static final short VIDEO_TYPE_75 = 0x4b;

	protected int sessionId;
	protected byte[] sessionKey;
	protected int sessionFlags;
	protected byte[] videoData;
	protected byte[] thumbnailData;

	public VideoMessage(long msgId, String from, String to, boolean isOutgoing,
			long timestamp, long companionId, int sessionId, byte[] sessionKey,
			int flags) {
		super(msgId, from, to, isOutgoing, timestamp, companionId);
		this.sessionId = sessionId;
		this.sessionKey = sessionKey;
		this.sessionFlags = flags;
	}

	public VideoMessage(long msgId, String from, String to, boolean isOutgoing,
			long timestamp, int sessionId, byte[] sessionKey, int flags) {
		// Uses the Message constructor that takes no companion id.
		super(msgId, from, to, isOutgoing, timestamp);
		this.sessionId = sessionId;
		this.sessionKey = sessionKey;
		this.sessionFlags = flags;
	}

	public VideoMessage(long msgId, String from, String to, boolean isOutgoing,
			long timestamp, long companionId) {
		// Leaves the session id and flags at 0 and the session key null.
		super(msgId, from, to, isOutgoing, timestamp, companionId);
	}

	public byte[] getVideoData() {
		return videoData;
	}

	public void setVideoData(byte[] data) {
		videoData = data;
	}

	public byte[] getThumbnailData() {
		return thumbnailData;
	}

	public void setThumbnailData(byte[] data) {
		thumbnailData = data;
	}

	public int getSessionId() {
		return sessionId;
	}

	public byte[] getSessionKey() {
		return sessionKey;
	}

	public int getSessionFlags() {
		return sessionFlags;
	}

	VideoMessage(Parcel source) {
		super(source);
		sessionId = source.readInt();
		// The length written first sizes the array that readByteArray then fills. A null field,
		// written as length 0, comes back as an empty array rather than null.
		sessionKey = new byte[source.readInt()];
		source.readByteArray(sessionKey);
		sessionFlags = source.readInt();
		videoData = new byte[source.readInt()];
		source.readByteArray(videoData);
		thumbnailData = new byte[source.readInt()];
		source.readByteArray(thumbnailData);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(sessionId);
		// A null array is written as length 0 followed by an empty array, so the reader can size
		// and fill it the same way. A 16-byte key, for example, is written as 16 and then the key
		// bytes.
		dest.writeInt(sessionKey == null ? 0 : sessionKey.length);
		dest.writeByteArray(sessionKey == null ? new byte[0] : sessionKey);
		dest.writeInt(sessionFlags);

		dest.writeInt(videoData == null ? 0 : videoData.length);
		dest.writeByteArray(videoData == null ? new byte[0] : videoData);

		dest.writeInt(thumbnailData == null ? 0 : thumbnailData.length);
		dest.writeByteArray(thumbnailData == null ? new byte[0] : thumbnailData);
	}

	public static final Parcelable.Creator<VideoMessage> CREATOR = new VideoMessageCreator();

}
