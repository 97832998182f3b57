/*
 * A grid cell that draws the drawable resource iconId in place of a face picture.
 */
package com.tencent.android.pad.im.face;

/**
 * A grid cell that shows a drawable resource instead of a face picture, such as the delete icon
 * at the end of the recent tab.
 */
public class IconFace extends Face {
	public int iconId;

	public IconFace() {
		this.type = TYPE_ICON;
	}
}
