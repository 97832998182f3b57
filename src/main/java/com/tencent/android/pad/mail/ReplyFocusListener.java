package com.tencent.android.pad.mail;

import android.view.View;

/**
 * Moves the address suggestion popup's anchor to whichever field gains focus; losing focus changes
 * nothing.
 */
class ReplyFocusListener implements View.OnFocusChangeListener {

	final QQMailReplyActivity replyActivity;

	ReplyFocusListener(QQMailReplyActivity activity) {
		this.replyActivity = activity;
	}

	@Override
    public void onFocusChange(View view, boolean hasFocus) {
		// the suggestion popup follows whichever address field has focus
		if (hasFocus){
			this.replyActivity.searchAdapter.setAnchor(view);
			return;
		}
		
	}
}
