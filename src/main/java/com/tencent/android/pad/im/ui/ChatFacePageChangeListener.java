/*
 * Keeps the face pager and its radio-button tab strip in step: any scroll hides the face preview
 * popup, and selecting a page checks the radio button at the same child index, then passes a code
 * to add2u.
 */
package com.tencent.android.pad.im.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.tencent.android.pad.im.face.FacesPagerRadioGroup;

class ChatFacePageChangeListener implements ViewPager.OnPageChangeListener {
	final ChatFrameActivity				activity;
	private final FacesPagerRadioGroup	radioGroup;

	ChatFacePageChangeListener(ChatFrameActivity activity, FacesPagerRadioGroup radioGroup) {
		this.activity = activity;
		this.radioGroup = radioGroup;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		activity.facePopup.setVisibility(View.GONE);
	}

	@Override
	public void onPageSelected(int page) {
		((RadioButton) radioGroup.getChildAt(page)).setChecked(true);
		activity.add2u((short) 283);
	}
}
