/*
 * The recipient-field twin of CopyReceiverWatcher: after each edit it hands receiverEdit and the
 * search adapter's filter to QMailWidget.AT.filterFriends. Edits made while the field lacks focus
 * are skipped.
 */
package com.tencent.android.pad.mail;

import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.android.pad.appselector.QMailWidget;

/**
 * Filters address suggestions while the reply's recipient field has focus.
 */
class ReceiverWatcher implements TextWatcher {
	final QQMailReplyActivity activity;

	ReceiverWatcher(QQMailReplyActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
		if (activity.receiverEdit.isFocused()) {
			QMailWidget.AT.filterFriends(activity.receiverEdit,
					activity.searchAdapter.getFilter());
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
