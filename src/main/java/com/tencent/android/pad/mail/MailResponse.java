/*
 * Parses a mail server reply into a return code and turns any code other than "0" into a
 * CodedException. The HTTP layer calls parseString, which runs parseResponse. The body goes
 * through Html.fromHtml, and its text is SAX-parsed by ResponseHandler, which writes the text of
 * the code element into retCode on this same instance. The instance itself is then returned as the
 * result. deliver casts that result back and hands it to handleResult, which does nothing in this
 * class.
 */
package com.tencent.android.pad.mail;

import android.text.Html;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.tencent.android.pad.paranoid.CodedException;
import com.tencent.qplus.http.StringResponseHandler;

public class MailResponse implements StringResponseHandler {

	public String retCode;
	public String errorMessage;

	@Override
	public void deliver(Object result, String... args) {
		handleResult((MailResponse) result, args);
	}

	@Override
	public Object parseString(String content, String... args) throws Exception {
		return parseResponse(content, args);
	}

	public MailResponse parseResponse(String content, String... args)
			throws Exception {
		// The XML parser reads the text that Html.fromHtml produces, not the raw response body.
		String docStr = Html.fromHtml(content).toString();

		SAXParserFactory factory = SAXParserFactory.newInstance();
		// the handler matches localName, which only a namespace-aware parser fills in on every platform
		factory.setNamespaceAware(true);
		SAXParser sAXParser = factory.newSAXParser();
		ResponseHandler responseHandler = new ResponseHandler(this);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				docStr.getBytes("utf-8"));
		try {
			sAXParser.parse(byteArrayInputStream, responseHandler);
		} catch (SAXException sAXException) {
			// malformed input: whatever code was read so far is checked below
		}

		if (retCode != null) {
			retCode = retCode.trim();
		}

		// A missing code becomes error -1, and " 0 " passes once trimmed, while "-5" throws
		// CodedException(-5). A code that is not an integer makes parseInt throw
		// NumberFormatException instead.
		if (retCode == null || !retCode.equals("0")) {
			throw new CodedException(retCode == null ? -1 : Integer
					.parseInt(retCode), "retCode = " + retCode);
		} else
			return this;
	}

	public void handleResult(MailResponse response, String... args) {

	}

	/** Collects the text of the "code" element into the response. */
	private static class ResponseHandler extends DefaultHandler {

		private StringBuilder sBuilder;
		private MailResponse mailResponse;

		public ResponseHandler(MailResponse response) {
			this.mailResponse = response;
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// Gathers all text seen since the last element end, which covers text split across
			// several characters calls.
			sBuilder.append(ch, start, length);
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// The buffer is cleared at every element end, so for <r><code>0</code></r> retCode
			// gets "0"; if several code elements appear, the last one wins.
			if (localName.equalsIgnoreCase("code"))
				mailResponse.retCode = sBuilder.toString();
			sBuilder.setLength(0);
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
		}

		public void startDocument() throws SAXException {
			super.startDocument();
			// The buffer is created here, so characters and endElement rely on SAX calling
			// startDocument first.
			sBuilder = new StringBuilder();
		}

	}

}
