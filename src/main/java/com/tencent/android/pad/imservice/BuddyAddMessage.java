/*
 * Adds three strings and an optional StrangerInfo to Message and carries them through a Parcel
 * after the base fields. The first constructor fills the strings. The second leaves them null, and
 * the stranger is only set through setStranger.
 */
package com.tencent.android.pad.imservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.android.pad.im.Message;
import com.tencent.android.pad.im.StrangerInfo;

public class BuddyAddMessage extends Message {

	protected String verifyAnswer;
	protected String requestMessage;
	protected String remark;
	protected StrangerInfo stranger;

	public BuddyAddMessage(int msgType, String sender, String receiver,
			long sendTime, String reqMsg, String remark, String answer) {
		// Both constructors pass false as the fourth base argument.
		super(msgType, sender, receiver, false, sendTime);
		this.requestMessage = reqMsg;
		this.remark = remark;
		this.verifyAnswer = answer;
	}

	public BuddyAddMessage(long msgType, String sender, String receiver,
			long arg, long sendTime) {
		super(msgType, sender, receiver, false, arg, sendTime);
	}

	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @return the stranger
	 */
	public StrangerInfo getStranger() {
		return stranger;
	}

	/**
	 * @param stranger
	 *            the stranger to set
	 */
	public void setStranger(StrangerInfo stranger) {
		this.stranger = stranger;
	}

	/**
	 * @return the verifyAnswer
	 */
	public String getVerifyAnswer() {
		return verifyAnswer;
	}

	/**
	 * @return the requestMessage
	 */
	public String getRequestMessage() {
		return requestMessage;
	}

	/**
	 * Reads must follow the order writeToParcel uses: base fields, verifyAnswer, requestMessage,
	 * remark, then the stranger.
	 */
	protected BuddyAddMessage(Parcel p) {
		super(p);
		verifyAnswer = p.readString();
		requestMessage = p.readString();
		remark = p.readString();
		// Loads the stranger with this class's loader. A null written by writeParcelable comes
		// back as null.
		stranger = p.readParcelable(getClass().getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(check(verifyAnswer));
		dest.writeString(check(requestMessage));
		dest.writeString(check(remark));
		// stranger may be null, which Parcel records so that reading it gives null again.
		dest.writeParcelable(stranger, flags);
	}

	public static final Parcelable.Creator<BuddyAddMessage> CREATOR = new BuddyAddMessageCreator();
}
