/*
 * Dismiss listener tied to one toggle button, so the button returns to its off state each time the
 * popup goes away.
 */
package com.tencent.android.pad.paranoid.image;

import android.widget.CompoundButton;
import android.widget.PopupWindow;

/**
 * Unchecks the toggle button whenever the popup closes, however it was closed.
 */
class PropertyPopupDismissListener implements PopupWindow.OnDismissListener {
	
	final DrawActivity activity;
	
	private final CompoundButton button;
	
	PropertyPopupDismissListener(DrawActivity activity, CompoundButton button){
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onDismiss() {
		// If the button is already unchecked, setChecked changes nothing and no change listener
		// fires.
		button.setChecked(false);
	}

}
