/*
 * After each edit, passes the focused recipient or copy-recipient field and the suggestion
 * adapter's filter to QMailWidget.AT.filterFriends. Edits made while neither field has focus
 * trigger no filtering, and only afterTextChanged acts.
 */
package com.tencent.android.pad.mail;

import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.android.pad.appselector.QMailWidget;

class RecipientTextWatcher implements TextWatcher {
    final QQMailCreateActivity activity;

    RecipientTextWatcher(QQMailCreateActivity activity) {
	this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
	if (activity.recipientEdit.isFocused()) {
	    QMailWidget.AT.filterFriends(
		    activity.recipientEdit,
		    activity.searchAdapter.getFilter());
	} else if (activity.copyRecipientEdit.isFocused()) {
	    QMailWidget.AT.filterFriends(
		    activity.copyRecipientEdit,
		    activity.searchAdapter.getFilter());
	}
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
	    int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
