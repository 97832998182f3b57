/*
 * A Message for a buddy-add request. It carries the source, verification text, remark name and an
 * optional StrangerInfo, and can be sent through a Parcel. The Parcel constructor reads the extra
 * fields in exactly the order writeToParcel writes them, after the superclass data.
 */
package com.tencent.qplus.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.StrangerInfo;

public class BuddyAddMessage extends Message
{
  public static final Parcelable.Creator<BuddyAddMessage> CREATOR = new BuddyAddMessageCreator();
  protected String source;
  /**
   * No constructor sets this, so it stays null until setStranger is called or it is read from a
   * Parcel.
   */
  protected StrangerInfo stranger;
  protected String verifyMsg;
  protected String remarkName;

  /**
   * Passes false to the superclass for the boolean flag. The stranger is left unset.
   */
  public BuddyAddMessage(int messageType, String fromUin, String toUin, long timestamp, String source, String verifyMsg, String remarkName) {
      super(messageType, fromUin, toUin, false, timestamp);
      this.source = source;
      this.verifyMsg = verifyMsg;
      this.remarkName = remarkName;
  }

  /**
   * Sets no source, verification text or remark name, so those stay null.
   */
  public BuddyAddMessage(long messageId, String fromUin, String toUin, long timestamp, long groupId) {
      super(messageId, fromUin, toUin, false, timestamp, groupId);
  }
  
  public String getVerifyMsg()
  {
    return this.verifyMsg;
  }
  
  public StrangerInfo getStranger()
  {
    return this.stranger;
  }
  
  public void setStranger(StrangerInfo strangerinfo)
  {
    this.stranger = strangerinfo;
  }

  public String getRemarkName()
  {
    return this.remarkName;
  }
  
  public String getSource()
  {
    return this.source;
  }

  protected BuddyAddMessage(Parcel parcel)
  {
    super(parcel);
    // The order must match writeToParcel: remarkName, source, verifyMsg, then stranger. Changing
    // either side alone would shift every value read after the change.
    remarkName = parcel.readString();
    source = parcel.readString();
    verifyMsg = parcel.readString();
    stranger = ((StrangerInfo)parcel.readParcelable(getClass().getClassLoader()));
  }

  public int describeContents() {
      return 0;
  }

  public void writeToParcel(Parcel parcel, int i)
  {
    super.writeToParcel(parcel, i);
    parcel.writeString(check(remarkName));
    parcel.writeString(check(source));
    parcel.writeString(check(verifyMsg));
    parcel.writeParcelable(stranger, i);
  }
}
