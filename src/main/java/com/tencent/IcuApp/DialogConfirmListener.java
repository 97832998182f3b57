/*
 * Dialog button handler that ends the activity's call through endCall(true, null), whichever
 * button was pressed.
 */
package com.tencent.IcuApp;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
	 final ICUActivity activity;
		
	DialogConfirmListener(ICUActivity activity){
		this.activity=activity;
	}
	public void onClick(DialogInterface dialog, int which) {
      activity.endCall(true, null);
   }
}
