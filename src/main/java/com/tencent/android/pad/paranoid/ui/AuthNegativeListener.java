/*
 * Negative-button listener of the HTTP authentication dialog. It cancels the pending
 * HttpAuthHandler request.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

/**
 * Cancel of the HTTP authentication dialog: the request is cancelled.
 */
class AuthNegativeListener implements DialogInterface.OnClickListener {
	final Browser browser;
	private final HttpAuthHandler handler;

	AuthNegativeListener(Browser browser, HttpAuthHandler handler) {
		this.browser = browser;
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Ignores which button was pressed. Either way, cancel ends the WebView's wait on this
		// request.
		handler.cancel();
	}
}
