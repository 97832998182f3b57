/*
 * HttpClient whose postText changes a plain http URL to https before posting.
 */
package com.tencent.android.pad.paranoid.utils;

import com.tencent.qplus.http.HttpClient;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The client that posts a form which must not go in clear (the mibao answer): the post goes over
 * https.
 */
public class SecureConnectivityUtil extends HttpClient {

	@Override
	public String postText(String url) throws IOException, HttpException {
		// The anchored pattern changes only a leading lower-case http: prefix. https URLs and
		// other schemes pass through unchanged.
		return super.postText(url.replaceFirst("^http:", "https:"));
	}
}
