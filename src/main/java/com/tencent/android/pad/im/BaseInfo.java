/*
 * Serves as the base for parcelable user records keyed by a uin string, where the constant "100"
 * marks an unknown or invalid user and is the value after construction and after clear().
 */
package com.tencent.android.pad.im;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseInfo implements Parcelable {

    /**
     * 无效
     */
    public static final String UNKNOW_UIN = "100";
    protected String uin = UNKNOW_UIN;

    protected BaseInfo() {
    }

    public void clear() {
        uin = UNKNOW_UIN;
    }

    /**
     * 用户身份ID
     */
    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    /**
     * 是否是无效用户
     */
    public boolean isUnKnowUser() {
        return UNKNOW_UIN.equals(getUin());
    }

    /*
     * constructor
     */
    protected BaseInfo(Parcel src) {
        uin = src.readString();
    }

    protected String checkString(String str) {
        return str == null ? "" : str;
    }

    protected boolean verifyString(String str) {
        // Returns true for null or empty input, so callers read it as "no usable value".
        return (str == null || "".equals(str));
    }

    /**
     * @see Parcelable
     * @see android.os.Parcelable#writeToParcel(Parcel,int)
     */
    public void writeToParcel(Parcel dest, int flags) {
        // A null uin is written as an empty string, so after a round trip it reads back as ""
        // rather than null.
        dest.writeString(checkString(uin));
    }

    /**
     * 显示名称
     */
    public abstract String getShowName();

    public void update(BaseInfo newInfo) {
        // Keeps the current uin when the incoming record carries the unknown marker.
        if (!newInfo.isUnKnowUser())
            uin = newInfo.uin;

    }
}
