package com.tencent.IcuApp;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing when clicked.
 */
class NoOpClickListener2 implements DialogInterface.OnClickListener {
	 final ICUActivity activity;
	
	NoOpClickListener2(ICUActivity activity){
		this.activity=activity;
	}
	public void onClick(DialogInterface dialog, int which) {
       
    }
}
