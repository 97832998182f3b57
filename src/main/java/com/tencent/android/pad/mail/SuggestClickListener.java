/*
 * Puts the clicked suggestion's tag into the anchor field in place of the partial text after the
 * last ';', followed by a ';'. If the tag already appears as a recipient, the partial text is only
 * removed. The caret is then moved to the end.
 */
package com.tencent.android.pad.mail;

import android.text.Selection;
import android.view.View;
import android.widget.TextView;

class SuggestClickListener implements View.OnClickListener {
    final AddressSuggestAdapter suggestAdapter;

    SuggestClickListener(AddressSuggestAdapter suggestAdapter) {
	this.suggestAdapter = suggestAdapter;
    }

    public void onClick(View v) {
	TextView editText = (TextView) suggestAdapter.anchor;
	String text = editText.getText().toString();
	String[] recipients = text.split(";");
	String f_str = recipients[(recipients.length - 1)];
	f_str = text.substring(0, text.lastIndexOf(f_str));
	boolean exists = false;
	// The tag is compared with every segment, so a suggestion already entered is not added twice.
	for (String address : recipients) {
	    if (address.equals(v.getTag()))
		exists = true;
	}
	if (!exists) {
	    editText.setText(f_str + (String) v.getTag() + ";");
	} else {
	    editText.setText(f_str);
	}
	Selection.setSelection(editText.getEditableText(), editText
		.getText().length());
    }
}
