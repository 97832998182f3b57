/*
 * Positive-button handler of the HTTP authentication dialog. It reads the name and password fields
 * from the dialog's content view, stores them in the browser's WebView under the host and realm,
 * and then lets the handler proceed with them.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

import com.tencent.android.pad.ResourceIds;

/**
 * OK of the HTTP authentication dialog: the typed name and password are stored in the WebView for
 * the host and realm, and the request goes on with them.
 */
class AuthPositiveListener implements DialogInterface.OnClickListener {
	final Browser browser;
	private final View view;
	private final String host;
	private final String realm;
	private final HttpAuthHandler handler;

	AuthPositiveListener(Browser browser, View view, String host, String realm, HttpAuthHandler handler) {
		this.browser = browser;
		this.view = view;
		this.host = host;
		this.realm = realm;
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Both fields are looked up by id inside the view passed in. If either id is missing
		// there, findViewById returns null and this line throws NullPointerException.
		String username = ((EditText) view.findViewById(ResourceIds.ViewIds.username_edit)).getText().toString();
		String password = ((EditText) view.findViewById(ResourceIds.ViewIds.password_edit)).getText().toString();
		// Stored before proceeding, so later challenges for the same host and realm can find the
		// saved credentials.
		browser.webView.setHttpAuthUsernamePassword(host, realm, username, password);
		handler.proceed(username, password);
	}
}
