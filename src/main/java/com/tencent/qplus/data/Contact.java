/*
 * A parcelable record of one recent contact, keyed by type and uin. The CREATOR and the Parcel
 * constructor read the four fields in the order writeToParcel writes them: type, uin, lastMessage,
 * lastMessageTime. equals and hashCode use only type and uin, so two entries with different last
 * messages still count as one contact in sets and maps.
 */
package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the recent contacts: a buddy or stranger (type 0), a group (1) or a discussion (2),
 * with the text and time of the last message when known. Two entries are the same contact when
 * type and uin match.
 */
public class Contact implements Parcelable {

    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public int type;
    public String uin;
    /** 最后一条消息的摘要 */
    public String lastMessage = "";
    public long lastMessageTime;

    public Contact(int type, String uin) {
        this.type = type;
        this.uin = uin;
    }

    public Contact(int type, String uin, String lastMessage, long lastMessageTime) {
        this(type, uin);
        this.lastMessage = lastMessage;
        this.lastMessageTime = lastMessageTime;
    }

    Contact(Parcel in) {
        type = in.readInt();
        uin = in.readString();
        lastMessage = in.readString();
        lastMessageTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        // A null uin is written as an empty string, so it reads back as "" rather than null; the
        // same holds for lastMessage on the next line.
        dest.writeString(uin == null ? "" : uin);
        dest.writeString(lastMessage == null ? "" : lastMessage);
        dest.writeLong(lastMessageTime);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Contact)) {
            return false;
        }
        Contact other = (Contact) o;
        return type == other.type && (uin == null ? other.uin == null : uin.equals(other.uin));
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals; e.g. type 1 and uin "10" give 31 + 1567 =
        // 1598.
        return type * 31 + (uin == null ? 0 : uin.hashCode());
    }
}
