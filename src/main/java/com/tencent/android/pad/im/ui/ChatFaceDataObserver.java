/*
 * Reloads the open face tab when FaceManager's shared change flags show its contents changed: tab
 * 2 follows faceChanged and tab 0 follows favoritesChanged.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.android.pad.im.face.FaceManager;
import com.tencent.android.pad.im.face.FacesPagerAdapter;
import com.tencent.android.pad.im.face.FacesViewPager;

class ChatFaceDataObserver implements FacesViewPager.VisibleListener {
	final ChatFrameActivity				activity;
	private final FacesPagerAdapter		facesPager;

	ChatFaceDataObserver(ChatFrameActivity activity, FacesPagerAdapter facesPager) {
		this.activity = activity;
		this.facesPager = facesPager;
	}

	@Override
	public void notifyChanged() {
		// A flag is cleared only while its tab is the one showing, so a change on a hidden tab
		// stays pending until a later notify finds that tab open; setTab with the current index
		// reloads it in place.
		if (FaceManager.getInstance().faceChanged && facesPager.getIndex() == 2) {
			FaceManager.getInstance().faceChanged = false;
			facesPager.setTab(facesPager.getIndex());
		} else if (FaceManager.getInstance().favoritesChanged && facesPager.getIndex() == 0) {
			FaceManager.getInstance().favoritesChanged = false;
			facesPager.setTab(facesPager.getIndex());
		}
	}
}
