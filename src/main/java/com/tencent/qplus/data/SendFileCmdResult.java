/*
 * Holds a file-send command reply and moves it across a Parcel. The CREATOR fills a fresh instance
 * field by field in exactly the order writeToParcel writes them (sessionId, url, packSize,
 * resultcode, errorinfo), so a change to either list must be mirrored in the other.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the server answered to a request to send a file: the transfer session, the upload url and
 * the piece size, or a result code with its error text.
 */
public class SendFileCmdResult implements Parcelable {

    public static final Parcelable.Creator<SendFileCmdResult> CREATOR = new Parcelable.Creator<SendFileCmdResult>() {
        @Override
        public SendFileCmdResult createFromParcel(Parcel in) {
            // There is no Parcel constructor; reading happens here on a default instance.
            SendFileCmdResult result = new SendFileCmdResult();
            result.sessionId = in.readInt();
            result.url = in.readString();
            result.packSize = in.readInt();
            result.resultcode = in.readInt();
            result.errorinfo = in.readString();
            return result;
        }

        @Override
        public SendFileCmdResult[] newArray(int size) {
            return new SendFileCmdResult[size];
        }
    };

    public int sessionId;
    public String url;
    /** 每次上传的分段大小 */
    public int packSize;
    public int resultcode;
    public String errorinfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sessionId);
        // url and errorinfo are written as they are, so a null string reads back as null.
        dest.writeString(url);
        dest.writeInt(packSize);
        dest.writeInt(resultcode);
        dest.writeString(errorinfo);
    }
}
