/*
 * Holds one mail: list-page fields that callers fill through setters, plus the body and the To/Cc
 * recipients filled by parsing a read-mail XML response. parseString hands the raw response to
 * parseContent, which runs a SAX pass with the inner ContentXmlHandler. Because that handler is an
 * inner class, it writes recipients straight into this object's toList and ccList. Afterwards
 * parseContent copies the captured body text and marks the mail loaded, so the same object is both
 * the response handler and the parse result.
 */
package com.tencent.android.pad.mail;

import android.text.Html;
import android.text.Spanned;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.tencent.qplus.http.StringResponseHandler;

public class MailContent implements StringResponseHandler {
	/**
	 * False until parseContent finishes; content and the recipient lists mean something only after
	 * that.
	 */
	private boolean loaded = false;
	private Spanned digest;
	private String content;
	/**
	 * Entries are only ever appended, so each parse adds to whatever an earlier parse left here.
	 */
	private ArrayList<Pair<String, String>> toList = new ArrayList<Pair<String, String>>();
	private ArrayList<Pair<String, String>> ccList = new ArrayList<Pair<String, String>>();

	private String id;
	private int sequence;
	private String subject;
	private String fromAddress;
	private String fromName;
	private String shortTime;
	private String fullTime;
	private int flags;
	private boolean unread;
	private boolean attached;
	private boolean starred;

	@Override
	public void deliver(Object data, String... arguments) {
		this.copyFrom((MailContent) data, arguments);
	}

	@Override
	public Object parseString(String source, String... arguments) throws Exception {
		return this.parseContent(source, arguments);
	}

	public boolean isLoaded() {
		return this.loaded;

	}

	public String getContent() {
		return this.content;
	}

	/**
	 * Pair.first holds the name and Pair.second the address; the same order is used for addCc.
	 */
	public void addTo(String fromName, String fromAddress) {
		toList.add(new Pair<String, String>(fromName, fromAddress));
	}

	public ArrayList<Pair<String, String>> getToList() {
		return toList;
	}

	public void addCc(String fromName, String fromAddress) {
		ccList.add(new Pair<String, String>(fromName, fromAddress));
	}

	public ArrayList<Pair<String, String>> getCcList() {
		return ccList;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getShortTime() {
		return shortTime;
	}

	public void setShortTime(String shortTime) {
		this.shortTime = shortTime;
	}

	public String getFullTime() {
		return fullTime;
	}

	public void setFullTime(String fullTime) {
		this.fullTime = fullTime;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public boolean isAttached() {
		return attached;
	}

	public void setAttached(boolean attached) {
		this.attached = attached;
	}

	public boolean isStarred() {
		return starred;
	}

	public void setStarred(boolean starred) {
		this.starred = starred;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String addressEmail) {
		this.fromAddress = addressEmail;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String addressName) {
		this.fromName = addressName;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Spanned getDigest() {
		return digest;
	}

	public void setDigest(Spanned digest) {
		this.digest = digest;
	}

	/**
	 * Recipients are added while the parse runs, so a parser exception partway through can leave
	 * some To/Cc entries added while content and loaded stay unchanged. On success, content is
	 * null when the response had no content element.
	 */
	public MailContent parseContent(String xmlString, String... arguments) throws ParserConfigurationException,
			SAXException, IOException {
		SAXParserFactory parserFac = SAXParserFactory.newInstance();
		// the handler matches localName, which only a namespace-aware parser fills in on every platform
		parserFac.setNamespaceAware(true);
		SAXParser parser = parserFac.newSAXParser();
		ContentXmlHandler xmlHandler = new ContentXmlHandler();
		// unescape HTML entities before parsing the response as XML
		String strTemp = Html.fromHtml(xmlString).toString();
		// The unescaped text is re-encoded as UTF-8 bytes so the parser reads exactly the
		// characters Html produced.
		parser.parse(new ByteArrayInputStream(strTemp.getBytes("utf-8")), xmlHandler);
		this.content = xmlHandler.content;
		this.loaded = true;
		return this;
	}

	public void copyFrom(MailContent data, String... arguments) {

	}

	/**
	 * Tracks whether parsing is inside a tolist or cclist element, and turns each item's name and
	 * addr children into one recipient pair.
	 */
	private class ContentXmlHandler extends DefaultHandler {
		/**
		 * Created in startDocument and emptied after every end tag, so at an end tag it holds only
		 * the text seen since the previous end tag.
		 */
		private StringBuilder textBuffer;
		String content;
		String currentName;
		String currentAddr;

		private String CONTENT_TAG = "content";
		private String TO_LIST_TAG = "tolist";
		private String CC_LIST_TAG = "cclist";
		private String NAME = "name";
		private String ADDR_TAG = "addr";
		private String ITEM_TAG = "item";

		/**
		 * Name and addr text found outside both lists is ignored, because every capture below
		 * requires one of these flags.
		 */
		private boolean inToList = false;
		private boolean inCcList = false;

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			textBuffer.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			// Content is matched without regard to case, while every other tag must match in lower
			// case exactly.
			if (localName.equalsIgnoreCase(CONTENT_TAG)) {
				content = textBuffer.toString();
			} else if (localName.equals(TO_LIST_TAG)) {
				inToList = false;
			} else if (localName.equals(NAME)) {
				if (inToList || inCcList) {
					currentName = textBuffer.toString().trim();
				}
			} else if (localName.equals(ADDR_TAG)) {
				if (inToList || inCcList) {
					currentAddr = textBuffer.toString().trim();
				}
			} else if (localName.equals(CC_LIST_TAG)) {
				inCcList = false;
			} else if (localName.equals(ITEM_TAG)) {
				// A pair is added only when both name and addr were seen in this item. Either way
				// both are reset, so a partial item cannot leak into the next one. For example, an
				// item with a name and no addr adds nothing.
				if (inCcList) {
					if (currentName != null && currentAddr != null) {
						addCc(currentName, currentAddr);
					}
					currentName = null;
					currentAddr = null;
				}
				if (inToList) {
					if (currentName != null && currentAddr != null) {
						addTo(currentName, currentAddr);
					}
					currentName = null;
					currentAddr = null;
				}

			}
			// Clearing here stops the text of one element from prefixing the next element's value.
			textBuffer.setLength(0);
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			textBuffer = new StringBuilder();
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (localName.equals(TO_LIST_TAG)) {
				inToList = true;
			} else if (localName.equals(CC_LIST_TAG)) {
				inCcList = true;
			}
		}
	}

}
