package com.tencent.android.pad.paranoid.desktop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tencent.android.pad.paranoid.customskin.CustomSkinLoader;
import com.tencent.android.pad.paranoid.skin.ImageView;
import com.tencent.android.pad.paranoid.skin.SkinDefaults;

/**
 * The desktop wallpaper behind the pages. It fills the desktop, cropped to keep the picture's
 * proportions, and stays visible while a widget is full screen. The picture follows the skin:
 * s&lt;skin&gt;_bg, or for a custom skin (a negative skin number) the picture the user made.
 */
public class BackgroundImageView extends ImageView {

	public BackgroundImageView(Context context) {
		this(context, null);
	}

	public BackgroundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// -1 is also the first custom skin, so force the first update with a number no skin has.
		skinVersion = Integer.MIN_VALUE;
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected Drawable loadDrawable(String key) {
		if (SkinDefaults.getCurrentSkin() < 0 && "bg".equals(key)) {
			return CustomSkinLoader.loadBackground(SkinDefaults.getCurrentSkin());
		}
		return super.loadDrawable(key);
	}
}
