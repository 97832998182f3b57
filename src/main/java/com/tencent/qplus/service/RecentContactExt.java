/*
 * Parses the recent-contact list from a streamed response and swaps it into the inherited
 * contactsList. parseStream only builds a new list; deliver then installs it through
 * replaceContacts, which replays the previous entries through putAtFront. Contacts are kept only
 * when the shared buddy or group list already knows them, so those lists need to be filled before
 * parsing. Mutators synchronize on this instance, and the filter locks each shared list while it
 * reads it.
 */
package com.tencent.qplus.service;

import android.os.Parcel;

import com.tencent.qplus.data.Contact;
import com.tencent.android.pad.im.RecentContact;
import com.tencent.qplus.http.StreamResponseHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class RecentContactExt extends RecentContact implements StreamResponseHandler {
    /**
     * Set when parsing starts and cleared by clear; isParsed reports it.
     */
    private boolean parsed = false;

    @Override
    public void deliver(Object obj, String... param) {
        replaceContacts((LinkedList<Contact>) obj, param);
    }

    @Override
    public Object parseStream(InputStream is, String... param) throws Exception {
        return parseContacts(is, param);
    }

    public synchronized boolean isParsed() {
        return this.parsed;
    }

    public synchronized void clear() {
        this.contactsList.clear();
        this.parsed = false;
    }

    @Override
    public synchronized void putAtFront(Contact item) {
        super.putAtFront(item);
    }

    public LinkedList<Contact> parseContacts(InputStream is, String... param) throws Exception {
        // Set before reading, so the flag is true even if the stream then fails to parse.
        this.parsed = true;
        LinkedList<Contact> fakeList = new LinkedList<>();
        // Expects result.ct to be an array of objects, each with a uin under u and a numeric chat
        // type under t.
        ArrayList<HashMap<String, Object>> fakeArray = (ArrayList<HashMap<String, Object>>) new AnyValueObject(is).getMap("result").get("ct");
        for (int i = 0; i < fakeArray.size(); i++) {
            HashMap map = fakeArray.get(i);
            // The concatenation turns a numeric or string uin into a String.
            String uin = "" + map.get("u");
            int chatType = ((Number)map.get("t")).intValue();
            Contact contact = new Contact(chatType, uin);
            // Type 0 is checked against sBuddyList and type 1 against sGroupList, and any other
            // type is dropped. addFirst reverses the order, so entries a, b, c come out as c, b,
            // a, and a repeat of a listed contact is skipped.
            switch (chatType) {
                case 0:
                    synchronized (ImManagerService.sBuddyList) {
                        if (ImManagerService.sBuddyList.findBuddyInfo(uin) != null) {
                            if (!fakeList.contains(contact)) {
                                fakeList.addFirst(contact);
                            }
                        }
                    }
                    break;
                case 1:
                    synchronized (ImManagerService.sGroupList) {
                        if (ImManagerService.sGroupList.getGroupInfo(uin) != null && !fakeList.contains(contact)) {
                            fakeList.addFirst(contact);
                        }
                    }
                default:
            }
        }
        return fakeList;
    }

    public synchronized void replaceContacts(LinkedList<Contact> newContacts, String... param) {
        // The new list is installed first, and then each old entry is replayed through putAtFront
        // in its stored order.
        LinkedList<Contact> oldList = this.contactsList;
        this.contactsList = newContacts;
        for (Contact addAtFront : oldList) {
            putAtFront(addAtFront);
        }
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
