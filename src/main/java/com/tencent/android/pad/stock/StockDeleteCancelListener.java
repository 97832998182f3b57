/*
 * Handles the negative button of the delete confirmation dialog by doing nothing, so the dialog
 * just closes and no delete request is sent.
 */
package com.tencent.android.pad.stock;

import android.content.DialogInterface;

class StockDeleteCancelListener implements DialogInterface.OnClickListener {

	final StockDeleteListener listener;
	StockDeleteCancelListener(StockDeleteListener listener){
		this.listener = listener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
