/*
 * Switches the face pager when a tab radio button is checked, using the Integer tag on the checked
 * view as the tab index and passing a per-tab code to add2u first.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.widget.RadioGroup;

import com.tencent.android.pad.im.face.FacesPagerAdapter;

class ChatFaceTabCheckListener implements RadioGroup.OnCheckedChangeListener {
	final ChatFrameActivity			activity;
	private final FacesPagerAdapter	facesPager;

	ChatFaceTabCheckListener(ChatFrameActivity activity, FacesPagerAdapter facesPager) {
		this.activity = activity;
		this.facesPager = facesPager;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		final View tab = group.findViewById(checkedId);
		final Integer tabTag = (Integer) tab.getTag();
		// The switch unboxes the tag, so a tab without an Integer tag throws; tags outside 0 to 6
		// skip add2u but still reach setTab.
		switch (tabTag) {
		case 0:
			activity.add2u((short) 276);
			break;
		case 1:
			activity.add2u((short) 277);
			break;
		case 2:
			activity.add2u((short) 279);
			break;
		case 3:
			activity.add2u((short) 278);
			break;
		case 4:
			activity.add2u((short) 280);
			break;
		case 5:
			activity.add2u((short) 281);
			break;
		case 6:
			activity.add2u((short) 282);
			break;
		}
		facesPager.setTab(tabTag.intValue());
	}
}
