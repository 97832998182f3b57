/*
 * Holds the mail contact list used for address suggestions. It parses the list from a JSON server
 * reply and saves it in CacheStore. As a StringResponseHandler, parseString turns the reply into a
 * list with repeats removed and saves it under the current user's uin as a side effect; deliver
 * then replaces the in-memory list. loadContacts reads a saved list for a uin on an
 * AddressLoadTask and hands the result to the caller's listener. Contact2 equality on name plus
 * address is what lets the LinkedHashSet drop repeats while keeping the server's order.
 */
package com.tencent.android.pad.mail;

import android.text.Html;

import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.CodedException;
import com.tencent.android.pad.paranoid.cache.CacheStore;
import com.tencent.qplus.http.StringResponseHandler;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.task.TaskRunner;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AddressBook implements StringResponseHandler {
    private static final String CACHE_NAME = "QQMailContectList";
    private static final String TAG = "QQMailContectList";
    private static final int CACHE_VERSION = 1;
    /**
     * setContacts replaces this reference rather than filling it, so size and getContact always
     * read whichever list was delivered last.
     */
    private ArrayList<Contact2> contacts = new ArrayList(50);

    @Override
    public void deliver(Object result, String... args) {
	// The result is the list built by parseString, which the raw ArrayList cast relies on.
	setContacts((ArrayList) result, args);
    }

    @Override
    public Object parseString(String response, String... args)
	    throws Exception {
	return parseContacts(response, args);
    }

    public int size() {
	return this.contacts.size();
    }

    public Contact2 getContact(int index) {
	return this.contacts.get(index);
    }

    public void clear() {
	this.contacts.clear();
    }

    public ArrayList<Contact2> parseContacts(String response,
	    String... args) throws Exception {
	// The args are ignored: the reply is always parsed as JSON and the list is always saved.
	return parseJson(response, false);
    }

    private ArrayList<Contact2> parseJson(String json, boolean skipSave)
	    throws Exception {
	// The set dedupes through Contact2.equals and hashCode while keeping insertion order, e.g.
	// entries A, B, A come out as A, B.
	LinkedHashSet set = new LinkedHashSet();

	JSONObject jsonObject = new JSONObject(json);
	int retCode = jsonObject.getInt("retcode");
	// A non-zero retcode aborts with code -2 before the list is read, so nothing is saved; a
	// missing retcode makes getInt throw JSONException.
	if (retCode != 0) {
	    throw new CodedException(-2, "retCode:" + retCode);
	}
	jsonObject = jsonObject.getJSONObject("result");
	JSONArray jsonArray = jsonObject.getJSONArray("List");

	for (int i = 0; i < jsonArray.length(); i++) {
	    jsonObject = jsonArray.getJSONObject(i);
	    Contact2 contact = new Contact2();

	    String str = jsonObject.getString("UserName");
	    // UserName is reduced from HTML to plain text, so equality compares the decoded name,
	    // while MailAddr is stored exactly as sent.
	    contact.name = Html.fromHtml(str).toString();

	    str = jsonObject.getString("MailAddr");
	    contact.address = str;

	    set.add(contact);
	}
	ArrayList list = new ArrayList(set.size());
	list.addAll(set);
	// Saving happens inside parsing, so an IOException from CacheStore.save fails the whole parse
	// even though the list was built.
	if (!skipSave) {
	    saveContacts(ImManager.getMyInfo().getUin(), list);
	}
	return list;
    }

    public void setContacts(ArrayList list, String... args) {
	this.contacts = list;
    }

    public void loadContacts(String uin,
	    TaskRunner<ArrayList<Contact2>, Void> callback) {
	// The uin becomes the task's cache key, so each user reads only the list saved under their own
	// uin.
	BackgroundTask task = new AddressLoadTask(this, null,
		uin);
	task.setListener(callback);
	task.execute();
    }

    private void saveContacts(String uin,
	    ArrayList<Contact2> list) throws IOException {
	// The name and version 1 must stay equal to those AddressLoadTask.readCachedContacts passes to
	// CacheStore.load.
	CacheStore.save(uin, "QQMailContectList", list, 1);
    }

    /**
     * Serializable because CacheStore stores lists of these; changing the fields or
     * serialVersionUID can make lists saved earlier fail to deserialize.
     */
    static class Contact2 implements Serializable {
	private static final long serialVersionUID = 8549443906006271818L;
	public String address;
	public String name;

	@Override
	public boolean equals(Object o) {
	    if (o == this)
		return true;
	    if (o instanceof Contact2) {
		try {
		    Contact2 c = (Contact2) o;
		    // Both fields must be non-null here, or the comparison throws NullPointerException.
		    return address.equals(c.address) && name.equals(c.name);
		} catch (ClassCastException e) {
		    return false;
		}
	    }
	    return false;
	}

	@Override
	public int hashCode() {
	    // The hash is (address.hashCode() + 527) * 31 + name.hashCode(), built from the same two
	    // fields equals compares, so equal contacts hash alike.
	    int code = address.hashCode() + 17 * 31;
	    code = code * 31 + name.hashCode();
	    return code;
	}
    }

    /**
     * SAX handler that builds contacts from addr elements. The type field tracks the current
     * section: 0 after addrs, 1 after groups, 2 after qqgroups. Only an addr seen while type is 0
     * gets a Contact2; any other addr leaves currentContact null, so its m and nencode values are
     * dropped. A contact is filled from m (address) and nencode (name) and added to the set when
     * its addr closes.
     */
    private class AddressXmlHandler extends DefaultHandler {
	private StringBuilder textBuffer;
	private Contact2 currentContact;
	private LinkedHashSet<Contact2> contacts = new LinkedHashSet(100);
	private String tagAddrs = "addrs";
	private String tagAddr = "addr";
	private String tagMail = "m";
	private String tagEncodedName = "nencode";
	private String tagGroups = "groups";
	private String tagQqGroups = "qqgroups";
	private String tagOtherAddr = "otheraddr";
	private int type = -1;

	private AddressXmlHandler() {
	}

	public void characters(char[] chars, int start,
		int length) throws SAXException {
	    super.characters(chars, start, length);
	    // Text can arrive in several chunks, so it is appended here and cleared at every end tag.
	    this.textBuffer.append(chars, start, length);
	}

	public void endElement(String uri, String localName,
		String qName) throws SAXException {
	    super.endElement(uri, localName, qName);
	    if (localName.equalsIgnoreCase(this.tagAddr)) {
		if (this.currentContact != null) {
		    this.contacts.add(this.currentContact);
		    this.currentContact = null;
		}

	    } else if (localName.equalsIgnoreCase(this.tagMail)) {
		if (this.currentContact != null) {
		    this.currentContact.address = this.textBuffer.toString()
			    .trim();
		}

	    } else if (localName.equalsIgnoreCase(this.tagEncodedName)) {
		if (this.currentContact != null)
		    try {
			// The name is URL-encoded UTF-8, e.g. "a+b%40c" decodes to "a b@c".
			this.currentContact.name = URLDecoder.decode(
				this.textBuffer.toString().trim(), "utf-8");
		    } catch (UnsupportedEncodingException e) {
			Logger.error("QQMailContectList",
				e);
		    }
	    }
	    this.textBuffer.setLength(0);
	}

	public void startDocument() throws SAXException {
	    super.startDocument();
	    // The buffer is created only here, so characters and endElement depend on startDocument
	    // having run first.
	    this.textBuffer = new StringBuilder();
	}

	public void startElement(String uri, String localName,
		String qName, Attributes attributes)
		throws SAXException {
	    super.startElement(uri, localName, qName,
		    attributes);

	    if (localName.equalsIgnoreCase(this.tagAddrs)) {
		this.type = 0;
	    } else if (localName.equalsIgnoreCase(this.tagAddr)) {
		if (this.type == 0)
		    this.currentContact = new Contact2();
		else
		    this.currentContact = null;
	    } else if (localName.equalsIgnoreCase(this.tagGroups)) {
		this.type = 1;
	    } else if (localName.equalsIgnoreCase(this.tagQqGroups)) {
		this.type = 2;
	    }
	}
    }
}
