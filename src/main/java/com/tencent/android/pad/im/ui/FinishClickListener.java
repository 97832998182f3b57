/*
 * View click listener that finishes its BuddyAddDetailActivity, closing the detail screen on any
 * click.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final BuddyAddDetailActivity activity;

    FinishClickListener(BuddyAddDetailActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View v) {
	    activity.finish();
    }
}
