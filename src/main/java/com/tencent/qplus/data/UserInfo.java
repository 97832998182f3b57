/*
 * Holds the signed-in account's credentials and session values as strings and moves them across a
 * Parcel. Every string field starts as an empty string. writeToParcel passes each one through
 * checkString after the fields BaseInfo writes, and the Parcel constructor must read them back in
 * exactly that order. copyFrom merges one part of a later login answer into an existing instance,
 * chosen by CopyType, so one UserInfo can be filled in steps instead of replaced.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in account: its uin with the keys and session data that login hands out and that
 * every request to the IM servers carries.
 */
public class UserInfo extends BaseInfo {

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /** Which part of a login answer copyFrom takes over. */
    public enum CopyType {
        /** uin, server index and port, psessionid */
        LOGIN,
        /** the audio/video signature and session keys */
        SESSION
    }

    protected String pass_md5_1 = "";
    protected String ptuin = "";
    protected String skey = "";
    protected String webqqkey = "";
    protected String clientId = "";
    protected String psessionid = "";
    protected String serverindex = "";
    protected String serverport = "";
    protected String signatureKey = "";
    protected String sessionKey = "";
    // Every new UserInfo starts with the client's appid, as LoginUser does.
    protected String appid = "1002101";

    public UserInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, after the uin.
     */
    protected UserInfo(Parcel in) {
        // BaseInfo's fields come first in the parcel, so super(in) must run before any of these
        // reads.
        super(in);
        pass_md5_1 = in.readString();
        ptuin = in.readString();
        skey = in.readString();
        webqqkey = in.readString();
        clientId = in.readString();
        psessionid = in.readString();
        serverindex = in.readString();
        serverport = in.readString();
        signatureKey = in.readString();
        sessionKey = in.readString();
        // appid is read like the others, so a parcelled copy carries the writer's appid and not
        // the field's default.
        appid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here defines the parcel layout; a new field must be added at the same position
        // in UserInfo(Parcel).
        super.writeToParcel(out, flags);
        out.writeString(checkString(pass_md5_1));
        out.writeString(checkString(ptuin));
        out.writeString(checkString(skey));
        out.writeString(checkString(webqqkey));
        out.writeString(checkString(clientId));
        out.writeString(checkString(psessionid));
        out.writeString(checkString(serverindex));
        out.writeString(checkString(serverport));
        out.writeString(checkString(signatureKey));
        out.writeString(checkString(sessionKey));
        out.writeString(checkString(appid));
    }

    /**
     * The account has no nickname of its own here; it shows as its uin.
     */
    @Override
    public String getShowName() {
        return uin;
    }

    public long longUin() {
        // Throws NumberFormatException when uin is null or is not a decimal number that fits in a
        // long.
        return Long.parseLong(uin);
    }

    /**
     * Overwrites only the fields of the chosen part and leaves every other field, such as skey and
     * clientId, untouched; e.g. SESSION after LOGIN keeps uin, server and psessionid from the
     * first answer and takes the two keys from the second.
     */
    public void copyFrom(UserInfo info, CopyType type) {
        // A null type throws NullPointerException here, since the switch is on an enum.
        switch (type) {
        case LOGIN:
            uin = info.uin;
            serverindex = info.serverindex;
            serverport = info.serverport;
            psessionid = info.psessionid;
            break;
        case SESSION:
            signatureKey = info.signatureKey;
            sessionKey = info.sessionKey;
            break;
        }
    }

    public String getPass_md5_1() {
        return pass_md5_1;
    }

    public void setPass_md5_1(String pass_md5_1) {
        this.pass_md5_1 = pass_md5_1;
    }

    public String getPtuin() {
        return ptuin;
    }

    public void setPtuin(String ptuin) {
        this.ptuin = ptuin;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getWebqqkey() {
        return webqqkey;
    }

    public void setWebqqkey(String webqqkey) {
        this.webqqkey = webqqkey;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getPsessionid() {
        return psessionid;
    }

    public void setPsessionid(String psessionid) {
        this.psessionid = psessionid;
    }

    public void setServerindex(String serverindex) {
        this.serverindex = serverindex;
    }

    public void setServerport(String serverport) {
        this.serverport = serverport;
    }

    public void setSignatureKey(String signatureKey) {
        this.signatureKey = signatureKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getAppid() {
        return appid;
    }
}
