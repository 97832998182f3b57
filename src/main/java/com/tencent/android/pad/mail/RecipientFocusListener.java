/*
 * Makes the recipient field that gains focus the suggestion adapter's anchor, so the popup drops
 * under it and a chosen suggestion is written into it; losing focus leaves the anchor unchanged.
 */
package com.tencent.android.pad.mail;

import android.view.View;

class RecipientFocusListener implements View.OnFocusChangeListener {
    final QQMailCreateActivity activity;

    RecipientFocusListener(QQMailCreateActivity activity) {
	this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
	if (hasFocus)
	    activity.searchAdapter.setAnchor(v);
    }
}
