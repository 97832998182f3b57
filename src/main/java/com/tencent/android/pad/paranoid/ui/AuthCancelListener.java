/*
 * Cancel listener of the HTTP authentication dialog. It cancels the pending HttpAuthHandler
 * request.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

/**
 * Back pressed on the HTTP authentication dialog: the request is cancelled.
 */
class AuthCancelListener implements DialogInterface.OnCancelListener {
	final Browser browser;
	private final HttpAuthHandler handler;

	AuthCancelListener(Browser browser, HttpAuthHandler handler) {
		this.browser = browser;
		this.handler = handler;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The handler must get either cancel or proceed. Cancel makes the WebView give up on the
		// request.
		handler.cancel();
	}
}
