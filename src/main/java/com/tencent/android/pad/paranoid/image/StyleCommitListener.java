/*
 * Dialog button handler that copies the applied style values back into the working fields (color
 * ids, size index, color hex) and closes the dialog, so the working values match what
 * StylePreviewListener last stored.
 */
package com.tencent.android.pad.paranoid.image;

import android.content.DialogInterface;

class StyleCommitListener implements DialogInterface.OnClickListener {
	
	final DrawActivity activity;
	
	StyleCommitListener(DrawActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.textColorId = activity.fontColorId;
		activity.tempSizeIndex = activity.sizeIndex;
		activity.strokeColorHex = activity.textColorHex;
		activity.colorId = activity.fontColorId;
		dialog.dismiss();
	}

}
