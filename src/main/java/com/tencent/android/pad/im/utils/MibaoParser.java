/*
 * Pull-parses the XML pages of the mibao site: either the checks, which go into a
 * PWSafeProtectInfo for the dialog, or the text of a refused answer. parse walks each start tag
 * once. The mibao tag gives the answer URL and the timing fields; each item tag adds an id and a
 * validity flag and fills the fields of its check type. At the end the two collected lists become
 * parallel byte arrays. Both parsers catch every exception, log it and return null, so a caller
 * only has to test for null.
 */
package com.tencent.android.pad.im.utils;

import android.util.Xml;

import com.tencent.qplus.conn.PWSafeProtectInfo;
import com.tencent.qplus.log.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the pages of the mibao site (app=qq4pad). The list of checks names the address that takes
 * the answer and one item per check, with the fields of PWSafeProtectInfo that the mibao dialog
 * shows:
 * 
 * <pre>
 * &lt;mibao url="..." defID="2" validTime="300" serverTime="1300000000"&gt;
 *   &lt;item id="2" isValid="0" phoneNo="..." recvNo="..." smsContent="..."/&gt;
 *   &lt;item id="3" isValid="0" cardNo="..." cardInfo="A1 B2 C3" coorNum="3"/&gt;
 *   &lt;item id="6" isValid="0" tips="..."/&gt;
 * &lt;/mibao&gt;
 * </pre>
 * 
 * A refused answer comes back as &lt;errinfo&gt;message&lt;/errinfo&gt;.
 */
public class MibaoParser {

	private static final String TAG = "MibaoParser";

	/**
	 * Only parse sets its fields; every instance that parse returns has a non-null url and
	 * protectInfo.
	 */
	public static class MibaoData {
		private String url;
		private PWSafeProtectInfo protectInfo;

		/** where the answer is posted */
		public String getUrl() {
			return url;
		}

		public PWSafeProtectInfo getProtectInfo() {
			return protectInfo;
		}
	}

	public static class MibaoErrorResult {
		public String message;
	}

	/**
	 * @return null when the page is no list of checks, has no answer address or no check
	 */
	public static MibaoData parse(InputStream in) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			MibaoData data = new MibaoData();
			PWSafeProtectInfo info = new PWSafeProtectInfo();
			// The ids and validity flags are appended together, so index i in both lists describes
			// the same item.
			List<Byte> ids = new ArrayList<Byte>();
			List<Byte> valid = new ArrayList<Byte>();
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("mibao".equals(parser.getName())) {
					data.url = parser.getAttributeValue(null, "url");
					// Attributes that are missing fall back to defaults: defID 0, validTime
					// Integer.MAX_VALUE, serverTime the device clock in seconds.
					info.defID = (byte) intAttr(parser, "defID", 0);
					info.validTime = intAttr(parser, "validTime", Integer.MAX_VALUE);
					info.serverTime = intAttr(parser, "serverTime", (int) (System.currentTimeMillis() / 1000));
				} else if ("item".equals(parser.getName())) {
					// The cast keeps the low 8 bits, so for example 258 becomes 2. The cast value
					// picks the branch below.
					byte id = (byte) intAttr(parser, "id", 0);
					ids.add(id);
					valid.add((byte) intAttr(parser, "isValid", 0));
					// All items share one PWSafeProtectInfo, so a later item of the same type
					// overwrites an earlier one's fields. Every id other than SMS or card writes
					// tips, and the last such item wins.
					switch (id) {
					case VerifyDialogs.MibaoCallback.TYPE_SMS:
						info.phoneNo = parser.getAttributeValue(null, "phoneNo");
						info.recvNo = parser.getAttributeValue(null, "recvNo");
						info.smsContent = parser.getAttributeValue(null, "smsContent");
						break;
					case VerifyDialogs.MibaoCallback.TYPE_CARD:
						info.cardNo = parser.getAttributeValue(null, "cardNo");
						String coordinates = parser.getAttributeValue(null, "cardInfo");
						// A missing cardInfo gives an empty array, never null. Example: "A1 B2 C3"
						// becomes 8 UTF-8 bytes.
						info.cardInfo = coordinates == null ? new byte[0] : coordinates.getBytes("utf-8");
						info.coorNum = intAttr(parser, "coorNum", 3);
						break;
					default:
						info.tips = parser.getAttributeValue(null, "tips");
						break;
					}
				}
			}
			// Without an answer URL or without at least one item, the page counts as no list of
			// checks, even if other tags were read.
			if (data.url == null || ids.isEmpty()) {
				return null;
			}
			// Both arrays take the size of ids, which always equals the size of valid, so the copy
			// loop cannot overrun either one.
			info.IDs = new byte[ids.size()];
			info.isValid = new byte[ids.size()];
			for (int i = 0; i < ids.size(); i++) {
				info.IDs[i] = ids.get(i);
				info.isValid[i] = valid.get(i);
			}
			data.protectInfo = info;
			return data;
		} catch (Exception e) {
			Logger.e(TAG, "mibao list not read", e);
			return null;
		}
	}

	/**
	 * @return null when the page carries no errinfo
	 */
	public static MibaoErrorResult parseError(InputStream in) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Only the first errinfo element counts; the rest of the page is not read.
				if (event == XmlPullParser.START_TAG && "errinfo".equals(parser.getName())) {
					MibaoErrorResult result = new MibaoErrorResult();
					// nextText throws if the element holds child tags; that ends in the catch
					// below and a null result.
					result.message = parser.nextText();
					return result;
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "mibao error not read", e);
		}
		return null;
	}

	private static int intAttr(XmlPullParser parser, String name, int def) {
		String value = parser.getAttributeValue(null, name);
		// Surrounding spaces are trimmed, but any other non-digit throws NumberFormatException,
		// which the caller's catch turns into null.
		return value == null ? def : Integer.parseInt(value.trim());
	}
}
