package com.tencent.android.pad.paranoid.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The desktop wallpaper behind the pages. It fills the desktop, cropped to keep the picture's
 * proportions, and stays visible while a widget is full screen.
 */
public class BackgroundImageView extends ImageView {

	public BackgroundImageView(Context context) {
		this(context, null);
	}

	public BackgroundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}
}
