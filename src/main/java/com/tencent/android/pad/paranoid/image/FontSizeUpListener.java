/*
 * Click handler that steps the activity's text size one entry up the textSizes list and shows the
 * new size in the label and in the preview text.
 */
package com.tencent.android.pad.paranoid.image;

import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

class FontSizeUpListener implements View.OnClickListener {
	
	final DrawActivity activity;
	
	private final TextView label;
	
	FontSizeUpListener(DrawActivity activity, TextView label){
		this.activity = activity;
		this.label = label;
	}

	@Override
	public void onClick(View v) {
		// Stops at the last index, so the size never runs past the end of textSizes.
		if(activity.tempSizeIndex < activity.textSizes.length - 1){
			activity.tempSizeIndex ++;
			// Each entry of textSizes must parse as an integer, or parseInt throws.
			activity.size = Integer.parseInt(activity.textSizes[activity.tempSizeIndex]);
			label.setText(String.valueOf(activity.size));
			activity.absoluteSizeSpan = new AbsoluteSizeSpan(activity.size);
			activity.previewSpannable.setSpan(activity.absoluteSizeSpan, 0, activity.previewText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			activity.previewView.setText(activity.previewSpannable);
		}
	}

}
