/*
 * Toggles the given ExplandButtonGroup on each click, exactly like ExpandButtonClickListener.
 */
package com.tencent.android.pad.paranoid.ui;

import android.view.View;

class ExpandButtonTapListener implements View.OnClickListener {
	final ExplandButtonGroup group;

	ExpandButtonTapListener(ExplandButtonGroup group) {
		this.group=group;
	}

	@Override
	public void onClick(View v) {
		group.toggle();
	}

}
