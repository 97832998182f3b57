/*
 * Adds a display type and a file session id to Message and carries both through a Parcel.
 * writeToParcel appends them after the parent's fields, and the Parcel constructor, reached
 * through CREATOR, reads them back in the same order.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat message with one buddy; the parent of GroupMessage, DiscussMessage and StrangerMessage.
 * showType says how the chat window draws it (0 text, 2 video call, 4-6 file transfer, 7 voice,
 * 8 send failed).
 */
public class ChatMessage extends Message
{
	/**
	 * createFromParcel always returns a ChatMessage built by the Parcel constructor.
	 */
	public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
		@Override
		public ChatMessage createFromParcel(Parcel in) {
			return new ChatMessage(in);
		}

		@Override
		public ChatMessage[] newArray(int size) {
			return new ChatMessage[size];
		}
	};

	/**
	 * The field is public and also sits behind getShowType and setShowType, so writes may come by
	 * either route.
	 */
	public int showType;
	/** the file transfer session this message belongs to (file messages only) */
	private int fileMessageSessionId;

	public ChatMessage(long id, int showType, String fromUin, String toUin, boolean isSender, long messageTimeMillseconds)
	{
		super(id, fromUin, toUin, isSender, messageTimeMillseconds);
		this.showType = showType;
	}

	public ChatMessage(long id, int showType, String fromUin, String toUin, boolean isSender, long messageTimeMillseconds, long receiverTimeMillseconds)
	{
		super(id, fromUin, toUin, isSender, messageTimeMillseconds, receiverTimeMillseconds);
		this.showType = showType;
	}

	/**
	 * Reads showType and the file session id after the Message fields, in writeToParcel order.
	 */
	protected ChatMessage(Parcel in)
	{
		super(in);
		this.showType = in.readInt();
		this.fileMessageSessionId = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		super.writeToParcel(out, flags);
		// A new field must be written here and read in the Parcel constructor at the same place,
		// or every later read shifts.
		out.writeInt(showType);
		out.writeInt(fileMessageSessionId);
	}

	public int getShowType()
	{
		return showType;
	}

	public void setShowType(int showType)
	{
		this.showType = showType;
	}

	public int getFileMessageSessionId()
	{
		return fileMessageSessionId;
	}

	/**
	 * Messages that are not file messages keep 0 unless this is called.
	 */
	public void setFileMessageSessionId(int fileMessageSessionId)
	{
		this.fileMessageSessionId = fileMessageSessionId;
	}
}
