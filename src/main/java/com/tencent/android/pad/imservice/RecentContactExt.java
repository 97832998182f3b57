/*
 * Keeps the recent-contacts list and fills it from a JSON reply in two steps. parseFrom builds a
 * new list that keeps only contacts the shared buddy or group lists know. assignFrom installs that
 * list and passes the previous entries back through putAtFront. A loaded flag records that a parse
 * has begun, and clear resets it.
 */
package com.tencent.android.pad.imservice;

import android.os.Parcel;

import com.tencent.android.pad.im.Contact;
import com.tencent.android.pad.im.RecentContact;
import com.tencent.android.pad.paranoid.utils.Parseable;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentContactExt extends RecentContact implements
		Parseable<LinkedList<Contact>> {

	private boolean loaded = false;

	public synchronized boolean isLoaded() {
		return loaded;
	}

	public synchronized void clear() {
		this.contactsList.clear();
		this.loaded = false;
	}

	@Override
	public synchronized void putAtFront(Contact contact) {
		super.putAtFront(contact);
	}

	@Override
	public LinkedList<Contact> parseFrom(String json, String... args)
			throws Exception {
		// Set before any parsing, so the flag is true even when the JSON proves malformed and
		// parseFrom throws.
		this.loaded = true;
		LinkedList<Contact> result = new LinkedList<Contact>();

		JSONObject obj = new JSONObject(json), retObj = null;
		JSONArray cts = null;

		cts = (retObj = obj.getJSONObject("result")).getJSONArray("ct");

		for (int i = 0; i < cts.length(); ++i) {
			JSONObject that = cts.getJSONObject(i);
			String uin = that.getString("u");
			int type = that.getInt("t");
			Contact currentContact = new Contact(type, uin);
			switch (type) {
			// A type 0 entry is kept only if the shared buddy list knows its uin, and a type 1
			// entry only if the shared group list knows it. Other types are dropped, and each
			// lookup holds the lock of the list it checks.
			case 0:
				synchronized (ImManagerService.sBuddyList) {
					{
						if (ImManagerService.sBuddyList.findBuddyInfo(uin) != null) {
							// addFirst reverses the reply order: ct entries A then B give the list
							// B, A.
							if (!result.contains(currentContact))
								result.addFirst(currentContact);
						}

					}
				}
				break;
			case 1:
				synchronized (ImManagerService.sGroupList) {
					{
						if (ImManagerService.sGroupList.getGroupInfo(uin) != null) {
							if (!result.contains(currentContact))
								result.addFirst(currentContact);
						}

					}
				}
				break;
			default:
				break;
			}
		}

		return result;
	}

	@Override
	public synchronized void assignFrom(LinkedList<Contact> source,
			String... args) {
		// The old list is set aside so its contacts can be passed, in their old order, to
		// putAtFront once the new list is installed.
		LinkedList<Contact> currentList = this.contactsList;
		this.contactsList = source;
		for (Contact c : currentList) {
			this.putAtFront(c);
		}
	}

	@Override
	public synchronized void writeToParcel(Parcel arg0, int arg1) {
		super.writeToParcel(arg0, arg1);
	}

}
