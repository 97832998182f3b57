/*
 * Keeps a list of contacts ordered most recent first, which can be passed across processes as a
 * Parcelable. putAtFront moves a contact already in the list, matched by equals, to the head, or
 * inserts a new one there. The two mutators lock on the list itself, and the parcel form is a
 * typed list rebuilt with Contact.CREATOR.
 */
package com.tencent.android.pad.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qplus.data.Contact;

import java.util.LinkedList;

/**
 * 近期联系人.
 */
public class RecentContact implements Parcelable {

    protected LinkedList<Contact> contactsList = new LinkedList<Contact>();

    public RecentContact() {}

    /**
     * 返回第n个近期联系人, 按最近联系时间排序
     *
     * @param num
     * @return
     */
    public Contact get(final int num) {
        // Index 0 is the most recently put contact. An index outside 0 to size()-1 throws
        // IndexOutOfBoundsException, as LinkedList does.
        return contactsList.get(num);
    }

    /**
     * 最近联系人的个数
     *
     * @return
     */
    public int size() {
        return contactsList.size();
    }

    /**
     * 实现Parcelable接口
     */
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeTypedList(contactsList);
    }
    public static final Parcelable.Creator<RecentContact> CREATOR =
        new Parcelable.Creator<RecentContact>() {
            public RecentContact createFromParcel(final Parcel source) {
                return new RecentContact(source);
            }
        
            public RecentContact[] newArray(final int size) {
                return new RecentContact[size];
            }
    };
    RecentContact(final Parcel source) {
        // Fills the field's existing empty list in place, in the same order writeToParcel wrote
        // it.
        source.readTypedList(contactsList, Contact.CREATOR);
    }

    /**
     * 添加最近联系人, 并将此联系人排到最前面
     *
     * @param contact
     */
    public void putAtFront(final Contact contact) {
        synchronized (contactsList) {
            // Removing before adding stops a contact from appearing twice, and holding the lock
            // keeps the two steps together. For example, with the list [A, B, C], putAtFront(C)
            // gives [C, A, B].
            contactsList.remove(contact);
            contactsList.addFirst(contact);
        }
    }

    /**
     * 删除近期联系人
     * 
     * @param contact
     * @return 成功返回true
     */
    public boolean remove(final Contact contact) {
        synchronized (contactsList) {
            // Removes only the first element equal to the contact and returns false when none
            // matches.
            return contactsList.remove(contact);
        }
    }
}
