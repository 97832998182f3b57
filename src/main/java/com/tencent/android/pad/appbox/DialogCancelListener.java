/*
 * Dialog button listener that holds a page adapter; its onClick ignores the dialog and the button
 * index and does nothing.
 */
package com.tencent.android.pad.appbox;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	final AppMarketActivity.AppPageAdapter adapter;

	DialogCancelListener(AppMarketActivity.AppPageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int pos) {

	}
}
