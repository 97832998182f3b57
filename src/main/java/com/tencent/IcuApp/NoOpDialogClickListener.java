/*
 * Provides a dialog button handler whose click does nothing, so pressing the button only closes
 * the dialog.
 */
package com.tencent.IcuApp;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing when clicked.
 */
class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	 final ICUActivity activity;
	
	NoOpDialogClickListener(ICUActivity activity){
		this.activity=activity;
	}
	public void onClick(DialogInterface dialog, int which) {
       
    }
}
