/*
 * Ignores every checked-state change and only holds the radio group it was built for.
 */
package com.tencent.android.pad.im.face;

import android.widget.CompoundButton;

class FacesPagerCheckListener implements CompoundButton.OnCheckedChangeListener {
	final FacesPagerRadioGroup group;

	FacesPagerCheckListener(FacesPagerRadioGroup facespagerradiogroup) {
		group = facespagerradiogroup;
	}

	@Override
	public void onCheckedChanged(CompoundButton b, boolean flag) {
	}
}
