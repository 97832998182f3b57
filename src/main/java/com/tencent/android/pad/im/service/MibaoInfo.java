/*
 * Plain data holder for one step of the security check, filled by the sign-in code. A caller reads
 * status first and then only the fields that status makes meaningful.
 */
package com.tencent.android.pad.im.service;

import android.util.Pair;

import com.tencent.android.pad.im.utils.MibaoParser.MibaoData;
import com.tencent.android.pad.im.utils.MibaoParser.MibaoErrorResult;

/**
 * One step of the security check (mibao) of the web sign-in: the choices the mibao site offers,
 * with the cookies and referer to send the answer with, or why the step failed.
 */
public class MibaoInfo {

	/**
	 * 1 choices read, 2 check passed, 3 the site refused the answer (errorResult), -1/-3 page not
	 * understood, -2/-11 request failed, -10 no network
	 */
	public int status;

	public Pair<String, String>[] cookies;

	public String referer;

	public MibaoData mibaoData;

	public MibaoErrorResult errorResult;

	/** the public key a check's answer is encrypted with, when the check asks for it (JSEngine) */
	public RsaKey rsaKey;

	/**
	 * Wraps only the hex modulus, since the exponent is fixed and nothing else has to travel with
	 * the key.
	 */
	public static class RsaKey {
		private String modulus;

		public RsaKey(String modulus) {
			this.modulus = modulus;
		}

		/** hex, the exponent being 10001 */
		public String getModulus() {
			return modulus;
		}
	}
}
