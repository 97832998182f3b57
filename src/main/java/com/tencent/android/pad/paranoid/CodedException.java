/*
 * A RuntimeException whose message is kept by the parent and whose code is fixed at construction;
 * callers read the code through getErrorCode.
 */
package com.tencent.android.pad.paranoid;

/**
 * An error carrying a numeric code next to its message, such as -2 (IParanoidCallBack.DATA_SLOVE_ERROR)
 * for a reply whose return code is not 0. Unchecked, so parsers declaring only JSONException can
 * throw it too.
 */
public class CodedException extends RuntimeException {

	private final int errorCode;

	public CodedException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
