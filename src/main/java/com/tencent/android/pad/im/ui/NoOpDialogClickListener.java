/*
 * A dialog click listener whose onClick does nothing, whichever button is pressed.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// ignore
	}
	
}
