/*
 * Click handler that closes the file browser screen it was made for by finishing that activity.
 */
package com.tencent.android.pad.filetransfer;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{

	final FileBrowserActivity activity;

	CloseClickListener(FileBrowserActivity a)
	{
		this.activity = a;
	}

	public void onClick(View v)
	{
		activity.finish();
	}

}
