/*
 * Radio button for a FacesPagerRadioGroup whose clicks leave its checked state alone, so its check
 * mark changes only through setChecked calls, not taps.
 */
package com.tencent.android.pad.im.face;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

class FacesPagerRadioButton extends RadioButton {
	final FacesPagerRadioGroup group;

	FacesPagerRadioButton(FacesPagerRadioGroup facespagerradiogroup,
			Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		group = facespagerradiogroup;
	}

	// clicks are consumed without changing the checked state
	@Override
	public boolean performClick() {
		return true;
	}
}
