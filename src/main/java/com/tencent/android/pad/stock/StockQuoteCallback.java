/*
 * Keeps the raw response body as the selected code. parseString returns the text unchanged and
 * deliver stores it, so getSelectedCode returns the last delivered body, or "0" if nothing has
 * been delivered yet.
 */
package com.tencent.android.pad.stock;

import com.tencent.qplus.http.StringResponseHandler;

public class StockQuoteCallback implements StringResponseHandler {

	@Override
	public Object parseString(String content, String... params) throws Exception {
		return parseInput(content, params);
	}

	@Override
	public void deliver(Object content, String... params) {
		this.setSelectedCode((String) content, params);
	}
	
	private static final String TAG="StockManageData";
	private String selectedCode = "0";

	public String getSelectedCode() {
		return this.selectedCode;
	}
	
	public String parseInput(String content, String... params) throws Exception {
		return content;
	}

	public void setSelectedCode(String content, String... params) {
		this.selectedCode = content;
	}
	
}
