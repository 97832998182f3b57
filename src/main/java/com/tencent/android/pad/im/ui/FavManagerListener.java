/*
 * After a dialog's negative-button result, updates the chosen item and, once the adapter holds no
 * items, finishes the activity 500 ms later.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.android.pad.im.face.DialogNegativeListener;

class FavManagerListener implements DialogNegativeListener.Callback {

	final FavManagerActivity activity;

	FavManagerListener(FavManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int which) {
		activity.updateItem(which);
		if (activity.adapter.getCount() == 0)
			activity.handler.postDelayed(new FavFinishRunnable(this), 500);
	}
}
