/*
 * Plain result holder: resultCode and needMibao pick the case, and then either the three keys, the
 * mibao page fields or errorMessage are read.
 */
package com.tencent.android.pad.im.service;

import android.util.Pair;

/**
 * The answer of the PT login: the keys on success, the mibao page to go on with when the account
 * needs a security check, or the error code and message.
 */
public class PtLoginResult {

	/** 0 success (or mibao needed), -1 network, other values the server's error code */
	public int resultCode;

	public String errorMessage;

	public boolean needMibao;

	/** the mibao page, with the cookies and referer to open it with */
	public String url;

	public Pair<String, String>[] cookies;

	public String referer;

	public String ptuin;

	public String skey;

	public String webqqkey;
}
