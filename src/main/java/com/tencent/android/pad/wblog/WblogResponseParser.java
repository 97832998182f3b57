/*
 * Checks the JSON reply to a post. A ret of 0 yields null, while any other code or invalid JSON
 * throws. deliver does nothing, so the outcome shows only in whether parsing threw.
 */
package com.tencent.android.pad.wblog;

import org.json.JSONObject;

import com.tencent.qplus.http.StringResponseHandler;

class WblogResponseParser implements StringResponseHandler {
	
	@Override
	public Object parseString(String content, String... params) throws Exception {
		return parseResponse(content, params);
	}

	@Override
	public void deliver(Object result, String... params) {
		deliver((Void) result, params);
	}
	
	public Void parseResponse(String content, String... params) throws Exception {
		JSONObject jsonObject =new JSONObject(content);
		int code = jsonObject.getInt("ret");
		if (code == 0) {
			return null;
		} else {
			throw new Exception();
		}
	}
	
	public void deliver(Void result, String... params) {
	}

}
