/*
 * Finishes the compose activity on every click; this handler saves nothing that was typed.
 */
package com.tencent.android.pad.mail;

import android.view.View;

/**
 * Closes the compose activity with no prompt.
 */
class ComposeCloseClickListener implements View.OnClickListener {
    final QQMailCreateActivity activity;

    ComposeCloseClickListener(QQMailCreateActivity activity) {
	this.activity = activity;
    }

    public void onClick(View v) {
	activity.finish();
    }
}
