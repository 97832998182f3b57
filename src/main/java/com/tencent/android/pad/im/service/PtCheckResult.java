/*
 * Plain result holder: code picks the case, and the two verify fields are read only when it is 0.
 */
package com.tencent.android.pad.im.service;

/**
 * The answer of the PT check: whether the login needs a picture code.
 */
public class PtCheckResult {

	/** 0 no picture code (verifyCode, verifySession given), 1 picture code needed, -1 network unstable, -2 no network */
	public int code;

	public String verifyCode;

	public String verifySession;
}
