/*
 * Turns a JSON server reply into a fresh UserInfo and then merges it into the UserInfo given to
 * the constructor. The first extra string argument chooses the reply kind: "login" or
 * "avsessiong". parseString builds the object and deliver copies it, using the matching
 * UserInfo.CopyType. The same argument must reach both calls.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.http.StringResponseHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultHandler implements StringResponseHandler {

	/**
	 * Set only by fillUserInfo: online is 0x64, away is 0x65 and hidden is 0x66. Any other status
	 * keeps the previous value, which starts at 0.
	 */
	protected int statusCode;
	UserInfo userInfo = null;

	@Override
	public void deliver(Object obj, String... str) {
		this.saveUserInfo((UserInfo) obj, str);
	}

	@Override
	public Object parseString(String obj, String... str) throws Exception {
		return parseResponse(obj, str);
	}

	public LoginResultHandler(UserInfo info) {
		userInfo = info;
	}

	protected void fillUserInfo(JSONObject body, UserInfo info)
			throws JSONException {
		// getJSONObject and getLong throw JSONException when a key is missing or has the wrong
		// type. The numeric fields are then stored as decimal strings.
		JSONObject result = body.getJSONObject("result");
		info.setUin(Long.toString(result.getLong("uin")));
		info.setServerindex(Long.toString(result.getLong("index")));
		info.setServerport(Long.toString(result.getLong("port")));
		String status = result.getString("status");
		if ("online".equals(status))
			statusCode = 0x64;
		else if ("away".equals(status))
			statusCode = 0x65;
		else if ("hidden".equals(status))
			statusCode = 0x66;
		info.setPsessionid(result.getString("psessionid"));
	}

	/**
	 * Needs at least one string argument, because str[0] is read without a check. Any type other
	 * than the two known ones returns an empty UserInfo.
	 */
	public UserInfo parseResponse(String entityString, String ...str) throws Exception {
		String type = str[0];
		UserInfo info = null;
		info = new UserInfo();
		JSONObject json = new JSONObject(entityString);

		if ("login".equals(type)) {
			int retcode = json.getInt("retcode");
			// Every nonzero retcode, listed or not, throws IOException. This means fillUserInfo
			// only runs when retcode is 0.
			switch (retcode) {
			case 0:
				break;
			case 112:
				throw new IOException("return code error, the return code is:"
						+ retcode);
			case 113:
				throw new IOException("return code error, the return code is:"
						+ retcode);
			case 115:
				throw new IOException("return code error, the return code is:"
						+ retcode);

			default:
				throw new IOException("return code error, the return code is:"
						+ retcode);
			}
			fillUserInfo(json, info);
		} else if ("avsessiong".equals(type)) {
			int retcode = json.getInt("retcode");
			// A nonzero retcode here gives an empty UserInfo and no error.
			if (retcode == 0){
				String skey = json.getJSONObject("result").getString("sigkey");
				info.setSignatureKey(skey);
				String seskey = json.getJSONObject("result").getString("seskey");
				info.setSessionKey(seskey);
			}				
		}

		return info;
	}

	/**
	 * Needs the userInfo passed to the constructor to be non-null. An unknown type copies nothing.
	 */
	public void saveUserInfo(UserInfo info, String ...args) {
		String type = args[0];
		if ("login".equals(type))
			userInfo.copyFrom(info, UserInfo.CopyType.LOGIN);
		else if ("avsessiong".equals(type))
			userInfo.copyFrom(info, UserInfo.CopyType.SESSION);

	}

}
