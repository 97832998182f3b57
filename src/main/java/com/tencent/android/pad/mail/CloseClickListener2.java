package com.tencent.android.pad.mail;

import android.view.View;

/**
 * Closes the compose activity with no prompt.
 */
class CloseClickListener2 implements View.OnClickListener {
    final QQMailCreateActivity activity;

    CloseClickListener2(QQMailCreateActivity activity) {
	this.activity = activity;
    }

    public void onClick(View v) {
	activity.finish();
    }
}
