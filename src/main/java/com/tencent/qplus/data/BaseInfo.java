/*
 * Holds the uin shared by all parcelable contact records, defaulting to and reset to the
 * placeholder "100". isUnKnowUser tests for it, and update copies a uin only when the source has a
 * real one. The parcel constructor reads uin first, matching writeToParcel, so subclasses append
 * their fields after it.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

abstract public class BaseInfo implements Parcelable {
    public static final String UNKNOW_UIN = "100";

    protected String uin = UNKNOW_UIN;

    protected BaseInfo() {
    }

    protected BaseInfo(Parcel in) {
        uin = in.readString();
    }

    public void clear() {
        uin = UNKNOW_UIN;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public abstract String getShowName();

    public boolean isUnKnowUser() {
        return UNKNOW_UIN.equals(getUin());
    }

    protected String checkString(String string) {
        return null == string ? "" : string;
    }

    /**
     * Returns true for null or "", so true means the value is blank.
     */
    protected boolean verifyString(String string) {
        return null == string || "".equals(string);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(checkString(uin));
    }

    public void update(BaseInfo info) {
        if (!info.isUnKnowUser()) {
            uin = info.uin;
        }
    }
}
