/*
 * Acts as a dialog's dismiss listener, finishing the given DialogActivity whenever that dialog is
 * dismissed.
 */
package com.tencent.android.pad.paranoid.utils;

import android.content.DialogInterface;

class DialogDismissFinisher implements DialogInterface.OnDismissListener
{
	DialogDismissFinisher(final DialogActivity activity)
	{
		this.activity = activity;
	}

	final DialogActivity activity;

	@Override
	public void onDismiss(final DialogInterface dialog)
	{
		activity.finish();
	}
}
