/*
 * Turns one item of a message's content array into a typed element. Array items are classified by
 * their first entry, and their second entry becomes the element's text. Any other item becomes a
 * TEXT element through String.valueOf. Unrecognised array kinds return null so that callers can
 * drop them.
 */
package com.tencent.android.pad.account;

import org.json.JSONArray;

/**
 * One piece of a web message's content: text, a system face, or a picture (buddy custom face,
 * group custom face, offline picture). The content array of the web channel holds plain strings
 * for text and arrays ["face", id], ["cface", ...], ["offpic", ...] for the rest; ["font", ...]
 * carries no content.
 */
public class MessageElement {

	public enum ElementType {
		TEXT, SYSFACE, CFACE, GROUPCFACE, OFFLINEIMG
	}

	private ElementType type;

	private String text;

	public MessageElement(ElementType type, String text) {
		this.type = type;
		this.text = text;
	}

	/**
	 * @return null for an item that carries no content (the font)
	 */
	static MessageElement fromJson(Object item, boolean inGroup) {
		if (item instanceof JSONArray) {
			JSONArray array = (JSONArray) item;
			// optString returns an empty string when an index is missing, so a short or empty
			// array falls through to null instead of throwing.
			String kind = array.optString(0);
			String value = array.optString(1);
			if ("face".equals(kind)) {
				return new MessageElement(ElementType.SYSFACE, value);
			} else if ("cface".equals(kind)) {
				// For example, ["cface", v] becomes GROUPCFACE v when inGroup is true, and CFACE v
				// otherwise.
				return new MessageElement(inGroup ? ElementType.GROUPCFACE : ElementType.CFACE, value);
			} else if ("offpic".equals(kind)) {
				return new MessageElement(ElementType.OFFLINEIMG, value);
			}
			return null;
		}
		// Anything that is not an array becomes text, including numbers, which are converted with
		// String.valueOf.
		return new MessageElement(ElementType.TEXT, String.valueOf(item));
	}

	public ElementType getType() {
		return type;
	}

	/**
	 * The text of a TEXT element; the face id or picture name of the others.
	 */
	public String getText() {
		return text;
	}
}
