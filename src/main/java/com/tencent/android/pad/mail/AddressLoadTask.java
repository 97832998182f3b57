/*
 * Background task that reads the saved contact list for one cache key (AddressBook.loadContacts
 * passes the uin) from CacheStore. doInBackground just returns readCachedContacts, and the list
 * goes to whatever listener the caller set.
 */
package com.tencent.android.pad.mail;

import android.content.Context;

import com.tencent.android.pad.paranoid.cache.CacheStore;
import com.tencent.qplus.task.BackgroundTask;

import java.util.ArrayList;

class AddressLoadTask extends
	BackgroundTask {
    final AddressBook owner;
    private final String cacheKey;

    AddressLoadTask(AddressBook owner, Context context,
	    String cacheKey) {
	super(context);
	this.owner = owner;
	this.cacheKey = cacheKey;
    }

    @Override
    protected Object doInBackground() throws Exception {
	return readCachedContacts();
    }

    protected ArrayList<AddressBook.Contact2> readCachedContacts()
	    throws Exception {
	// Unchecked cast: the entry must have been written by AddressBook.saveContacts as an ArrayList
	// of Contact2 under the same name and version 1.
	return (ArrayList<AddressBook.Contact2>) CacheStore
		.load(this.cacheKey, "QQMailContectList", 1);
    }
}
