/*
 * Parses the mail login XML response into a session id, a server name and a registered flag, and
 * keeps the last delivered values. parseLogin fills a fresh MailLoginData through that object's
 * inner LoginXmlHandler and returns it. deliver then copies that result into this object with
 * copyFrom, which also stamps registeredAt. clear returns the object to its empty, registered
 * state.
 */
package com.tencent.android.pad.mail;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.tencent.qplus.log.Logger;
import com.tencent.qplus.http.StringResponseHandler;

public class MailLoginData implements StringResponseHandler {
	private String sessionId;
	private String authKey;
	private String server;

	/**
	 * Starts true; during a parse, only a target element with the text AUTOACTIVATE turns it
	 * false.
	 */
	private boolean registered = true;

	/**
	 * Zero means no registered login is recorded; otherwise it is the millisecond time at which
	 * copyFrom took a registered result.
	 */
	private long registeredAt = 0;

	@Override
	public void deliver(Object data, String... arguments) {
		this.copyFrom((MailLoginData) data, arguments);
	}

	@Override
	public Object parseString(String source, String... arguments) throws Exception {
		return this.parseLogin(source, arguments);
	}

	public boolean isRegistered() {
		return this.registered;
	}

	public String getAuthKey() {
		return authKey;
	}

	public long getRegisteredAt() {
		return registeredAt;
	}

	public void resetRegisteredAt() {
		registeredAt = 0;
	}

	public String getServer() {
		return server;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public void clear() {
		server = null;
		sessionId = null;
		authKey = null;
		registeredAt = 0;
		registered = true;
	}

	public MailLoginData parseLogin(String responseBody, String... arguments) throws SAXException, IOException,
			ParserConfigurationException, JSONException {
		SAXParserFactory parserFac = SAXParserFactory.newInstance();
		parserFac.setNamespaceAware(true);
		// External entities and external DTD loading are switched off, so the parser reads only
		// the response bytes.
		parserFac.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parserFac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parserFac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser parser = parserFac.newSAXParser();

		MailLoginData loginData = new MailLoginData();
		// the handler fills the new instance, not this one
		LoginXmlHandler xmlHandler = loginData.new LoginXmlHandler();
		parser.parse(new ByteArrayInputStream(responseBody.getBytes("utf-8")), xmlHandler);
		// A missing server or sid is an error only for a registered account; an unregistered
		// result is returned with those fields null.
		if (loginData.getServer() == null || loginData.getSessionId() == null) {
			// a registered account without server or sid is treated as locked
			if (loginData.isRegistered()) {
				throw new JSONException("mail locked user");
			}

		}
		return loginData;
	}

	public void copyFrom(MailLoginData data, String... arguments) {
		this.server = data.server;
		this.sessionId = data.sessionId;
		this.authKey = data.authKey;
		this.registered = data.registered;

		// registeredAt is refreshed on every registered copy, so it follows the latest login, and
		// it drops to 0 for an unregistered one.
		if (this.registered) {
			this.registeredAt = System.currentTimeMillis();
		} else {
			this.registeredAt = 0;
		}
	}

	private class LoginXmlHandler extends DefaultHandler {
		private static final String SID_TAG = "sid";
		private static final String SERVER_NAME_TAG = "servername";

		private static final String TARGET_TAG = "target";

		private StringBuilder textBuffer = null;

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			textBuffer.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			// Tags match without regard to case. A sid end tag sets registered to true, so order
			// matters: a target AUTOACTIVATE after sid leaves registered false, while one before
			// sid is overwritten to true.
			if (localName.equalsIgnoreCase(SID_TAG)) {
				sessionId = textBuffer.toString().trim();
				registered = true;
			} else if (localName.equalsIgnoreCase(SERVER_NAME_TAG)) {
				server = textBuffer.toString().trim();
			} else if (localName.equalsIgnoreCase(TARGET_TAG)) {
				Logger.d("QQMailLoginData", "not registered 1");
				if ("AUTOACTIVATE".equalsIgnoreCase(textBuffer.toString().trim())) {
					Logger.d("QQMailLoginData", "not registered");
					registered = false;
				}
			}
			textBuffer.setLength(0);
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			textBuffer = new StringBuilder();
		}
	}

}
