/*
 * On the dialog's confirm button, shows a short toast and starts an ApkDownloadTask for the URL
 * and name of the adapter item at the position captured when the listener was built.
 */
package com.tencent.android.pad.appbox;

import android.content.DialogInterface;
import android.widget.Toast;

import com.tencent.android.pad.paranoid.utils.ApkDownloadTask;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
	final AppMarketActivity.AppPageAdapter adapter;

	private final int position;

	DownloadConfirmListener(AppMarketActivity.AppPageAdapter adapter,
			int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int pos) {
		// The button index pos is ignored and the item comes from the stored position, so the
		// adapter's items must still hold that entry when the dialog is confirmed.
		Toast.makeText(adapter.market, "马上开始下载...", Toast.LENGTH_SHORT).show();
		new ApkDownloadTask(adapter.market,
				adapter.items.get(position).getUrl(),
				adapter.items.get(position).getName()).execute();
	}
}
