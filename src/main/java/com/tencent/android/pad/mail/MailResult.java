/*
 * Parses a mail server reply that reports its status in an XML code element, and turns anything
 * but "0" into a CodedException. parseResponse fills returnCode on this object through
 * ResultXmlHandler and returns this object. As a StringResponseHandler, parseString calls
 * parseResponse and deliver hands the result to assignFrom.
 */
package com.tencent.android.pad.mail;

import android.text.Html;

import com.tencent.android.pad.paranoid.CodedException;
import com.tencent.qplus.http.StringResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MailResult implements StringResponseHandler {

    public String returnCode;
    public String message;

    @Override
    public void deliver(Object obj, String... args) {
	this.assignFrom((MailResult) obj, args);
    }

    public void assignFrom(MailResult r, String... args) {

    }

    @Override
    public Object parseString(String str, String... args) throws Exception {
	return this.parseResponse(str, args);
    }

    public MailResult parseResponse(String str, String... params)
	    throws Exception {
	MailResult response = this;
	// The reply passes through Html.fromHtml before XML parsing, so the parser sees the converted
	// text, not the raw reply.
	str = Html.fromHtml(str).toString();
	final SAXParserFactory factory = SAXParserFactory.newInstance();
	// the handler matches localName, which only a namespace-aware parser fills in on every platform
	factory.setNamespaceAware(true);
	SAXParser parser = factory.newSAXParser();
	final ResultXmlHandler handler = new ResultXmlHandler(response);
	ByteArrayInputStream is = new ByteArrayInputStream(str.getBytes("utf-8"));
	try {
	    // A SAXException is swallowed, so a malformed reply is judged on whatever code was read
	    // before the error.
	    parser.parse(is, handler);
	} catch (SAXException e) {
	}
	// Trimming makes " 0\n" count as success.
	if (response.returnCode != null) {
	    response.returnCode = response.returnCode.trim();
	}
	// A missing code throws CodedException(-1, "retCode = null"), "5" throws code 5, and a
	// non-numeric code makes Integer.parseInt throw NumberFormatException instead.
	if (response.returnCode == null || !response.returnCode.equals("0")) {
	    int retCode = -1;
	    if (response.returnCode != null) {
		retCode = Integer.parseInt(response.returnCode);
	    }
	    throw new CodedException(retCode, "retCode = " + response.returnCode);
	}
	return response;
    }

    private static class ResultXmlHandler extends DefaultHandler {
	private StringBuilder textBuffer;
	private MailResult owner;

	public ResultXmlHandler(MailResult r) {
	    owner = r;
	}

	public void characters(char[] chars, int start, int len)
		throws SAXException {
	    super.characters(chars, start, len);
	    textBuffer.append(chars, start, len);
	}

	public void endElement(String namespaceURI, String localName, String qName)
		throws SAXException {
	    super.endElement(namespaceURI, localName, qName);
	    if (localName.equalsIgnoreCase("code")) {
		// If several code elements appear, the last one wins; the buffer holds all text since the
		// previous end tag.
		owner.returnCode = textBuffer.toString();

	    }
	    textBuffer.setLength(0);
	}

	public void startDocument() throws SAXException {
	    super.startDocument();
	    // The buffer is created per document, so characters depends on startDocument having run
	    // first.
	    textBuffer = new StringBuilder();
	}

	public void startElement(String namespaceURI, String localName,
		String qName, Attributes atts) throws SAXException {
	    super.startElement(namespaceURI, localName, qName, atts);
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
	    // External entities in the response are never loaded
	    return new InputSource(new StringReader(""));
	}
    }

}
