/*
 * Click listener that saves the favorites activity's adapter state when its view is tapped.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class FavSaveClickListener implements View.OnClickListener {
	final FavManagerActivity activity;

	FavSaveClickListener(FavManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.adapter.save();
	}
}
