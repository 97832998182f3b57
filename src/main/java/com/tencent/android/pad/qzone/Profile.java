/*
 * Holds one user's profile from either of two sources, recorded in source. The SIG constructor
 * fills nick, level, faceid and signature. The QZONE constructor fills the same first three fields
 * and faceid, then the four qzone strings in place of signature. Fields the chosen constructor
 * does not set stay null, and the timestamp is taken as milliseconds for date.
 */
package com.tencent.android.pad.qzone;

import java.util.Date;

public class Profile {
    private String uin;

    public String getUin() {
        return uin;
    }

    /**
     * Records which constructor filled the profile, and so which optional fields hold values.
     */
    public enum Source {
        SIG, QZONE
    }

    // source
    private Source source;
    private Date date;

    // sig info
    private String nick;
    private int level;
    private int faceid;
    private String signature;

    // qzone info
    private String qzoneTitle;
    private String qzoneHost;
    private String qzoneAvatar;
    private String qzoneLink;

    /**
     * Builds a SIG profile, and the qzone fields stay null.
     */
    public Profile(String qq, String nick, int level, int faceid, String signature, long timestamp) {
        source = Source.SIG;

        uin = qq;
        this.nick = nick;
        this.level = level;
        this.faceid = faceid;
        this.signature = signature;
        date = new Date(timestamp);
    }

    /**
     * Builds a QZONE profile, and signature stays null.
     */
    public Profile(String qq, String nick, int level, int faceid, String qzoneTitle, String qzoneHost,
            String qzoneAvatar, String qzoneLink, long timestamp) {
        source = Source.QZONE;

        uin = qq;
        this.nick = nick;
        this.level = level;
        this.faceid = faceid;
        this.qzoneTitle = qzoneTitle;
        this.qzoneAvatar = qzoneAvatar;
        this.qzoneHost = qzoneHost;
        this.qzoneLink = qzoneLink;
        date = new Date(timestamp);
    }

    public Source getSource() {
        return source;
    }

    /**
     * Changing source does not fill or clear the fields of the other group.
     */
    public void setSource(Source source) {
        this.source = source;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getFaceid() {
        return faceid;
    }

    public void setFaceid(int faceid) {
        this.faceid = faceid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getQzoneTitle() {
        return qzoneTitle;
    }

    public void setQzoneTitle(String qzoneTitle) {
        this.qzoneTitle = qzoneTitle;
    }

    public String getQzoneHost() {
        return qzoneHost;
    }

    public void setQzoneHost(String qzoneHost) {
        this.qzoneHost = qzoneHost;
    }

    public String getQzoneAvatar() {
        return qzoneAvatar;
    }

    public void setQzoneAvatar(String qzoneAvatar) {
        this.qzoneAvatar = qzoneAvatar;
    }

    public String getQzoneLink() {
        return qzoneLink;
    }

    public void setQzoneLink(String qzoneLink) {
        this.qzoneLink = qzoneLink;
    }

}
