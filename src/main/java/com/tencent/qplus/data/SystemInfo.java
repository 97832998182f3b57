/*
 * A parcelable system-message body made of five strings. writeToParcel writes title, msgContent,
 * imgUrl, detailUrl and json in that order, and the CREATOR passes five reads straight to the
 * constructor. Only these five strings travel; nothing from BaseInfo is written or read.
 * getShowName returns the title, so any list of BaseInfo items labels a system entry by it.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The body of a system message: a title, its text, a picture and a link to the details. For the
 * message types that carry raw JSON only json is set. It is also the target of the message box's
 * system message entries, shown by its title.
 */
public class SystemInfo extends BaseInfo {

    public static final Parcelable.Creator<SystemInfo> CREATOR = new Parcelable.Creator<SystemInfo>() {
        @Override
        public SystemInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the five reads land in the constructor's
            // parameters in the order they were written.
            return new SystemInfo(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public SystemInfo[] newArray(int size) {
            return new SystemInfo[size];
        }
    };

    protected String title;
    protected String msgContent;
    protected String imgUrl;
    protected String detailUrl;
    protected String json;

    public SystemInfo(String title, String msgContent, String imgUrl, String detailUrl, String json) {
        this.title = title;
        this.msgContent = msgContent;
        this.imgUrl = imgUrl;
        this.detailUrl = detailUrl;
        this.json = json;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns null when the info was built with only json set.
     */
    @Override
    public String getShowName() {
        return title;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Read back by CREATOR in this order; a parcelled SystemInfoExt comes back as a plain
     * SystemInfo.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(msgContent);
        dest.writeString(imgUrl);
        dest.writeString(detailUrl);
        dest.writeString(json);
    }
}
