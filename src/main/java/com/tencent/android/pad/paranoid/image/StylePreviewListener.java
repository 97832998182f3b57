/*
 * Dialog button handler that builds a new text paint from the working color hex and size, then
 * records those working values as the applied ones and closes the dialog.
 */
package com.tencent.android.pad.paranoid.image;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;

class StylePreviewListener implements DialogInterface.OnClickListener {
	
	final DrawActivity activity;
	
	StylePreviewListener(DrawActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.paint = new Paint();
		// Color.parseColor throws IllegalArgumentException if strokeColorHex is not a valid color
		// string.
		activity.paint.setColor(Color.parseColor(activity.strokeColorHex));
		activity.paint.setTextSize(activity.size);
		activity.paint.setStrokeWidth(1);		
		activity.fontColorId = activity.colorId;
		activity.textColorHex = activity.strokeColorHex;
		activity.sizeIndex = activity.tempSizeIndex;		
		dialog.dismiss();
	}

}
