/*
 * Cached HTTP handler that loads a user's signature into a TextView. parseStream reads the JSON
 * reply and returns the signature string, which deliver hands to showText. Parsing also stores a
 * version number in sig, which getCacheVersions reports for caching.
 */
package com.tencent.android.pad.im.ui;

import android.widget.TextView;

import com.tencent.android.pad.paranoid.utils.JsonResponse;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.http.CachedResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

class SignatureFetcher implements CachedResponseHandler {
	long sig;

	final BuddyAddDetailActivity activity;

	private final TextView textView;

	SignatureFetcher(BuddyAddDetailActivity activity, final TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	@Override
	public void deliver(Object content, String... params) {
		showText((String) content, params);

	}

	@Override
	public Object parseStream(InputStream is, String... params) throws Exception {
		return parseResponse(is, params);
	}

	public String parseResponse(InputStream is, String... params) throws Exception {
		String signature;

		final JsonResponse response = new JsonResponse(is);

		// A non-zero retcode is thrown as IOException, so no text is delivered. An empty result
		// list yields "" and leaves sig unchanged.
		if (response.getInt("retcode") == 0) {
			final ArrayList results = response.getList("result");
			Logger.v("AnyValueObject", "mysig = " + results.toString());
			if (results.size() == 0) {
				signature = "";
			} else {
				// Only the first result entry is read: key "s" gives the version, read as a Number
				// through intValue, and key "n" gives the text.
				sig = ((Number) ((HashMap) results.get(0)).get("s")).intValue();
				signature = (String) ((HashMap) results.get(0)).get("n");
			}
		} else {
			throw new IOException();
		}
		return signature;
	}

	public void showText(String text, String... params) {
		textView.setText(text);
	}

	@Override
	public long[] getCacheVersions(String... params) {
		// Returns the sig from the latest non-empty parse, or 0 if none has happened yet.
		return new long[] { sig };
	}
}
