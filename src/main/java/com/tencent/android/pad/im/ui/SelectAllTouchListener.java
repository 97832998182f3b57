/*
 * Touch listener for the input that selects all existing text and hides the hint view, so the next
 * keystroke replaces the old text.
 */
package com.tencent.android.pad.im.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class SelectAllTouchListener implements View.OnTouchListener {
	final AddFriendActivity activity;

	private final EditText input;

	private final TextView hintView;

	SelectAllTouchListener(AddFriendActivity activity, final EditText input, final TextView hintView) {
		this.activity = activity;
		this.input = input;
		this.hintView = hintView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// This runs on every touch event, whether down, move or up, and the hint is not shown
		// again by this class.
		input.selectAll();
		hintView.setVisibility(View.GONE);
		// let default behaviour continue
		return false;
	}
}
