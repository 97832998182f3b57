/*
 * Inserts the topic template into the input field, or selects the placeholder already there so the
 * user can type over it.
 */
package com.tencent.android.pad.wblog;

import android.text.Editable;
import android.view.View;

import com.tencent.android.pad.R;

class TopicClickListener implements View.OnClickListener {

  final WblogInputActivity activity;

  TopicClickListener(final WblogInputActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    Editable editable = activity.contentEdit.getText();
    int i = activity.contentEdit.getText().toString().indexOf(activity.getString(R.string.str_inputtopic));
    if (-1 != i) {
      // The selection starts one character past the match and ends five past that; a match at 10
      // selects 11 to 16.
      activity.contentEdit.setSelection(i + 1, i + 6);
    } else {
      // Selected text is deleted first, so the template replaces it; findInsertPosition then picks
      // the spot from the remaining text and cursor.
      activity.contentEdit.getText().delete(activity.contentEdit.getSelectionStart(), activity.contentEdit.getSelectionEnd());
      i = activity.findInsertPosition(activity.contentEdit.getText().toString(), activity.contentEdit.getSelectionStart());
      String s = activity.getTopicTemplate();
      activity.contentEdit.setText(editable.insert(i, s));
      // The placeholder is searched again because inserting the template moved it.
      i = activity.contentEdit.getText().toString().indexOf(activity.getString(R.string.str_inputtopic));
      activity.contentEdit.setSelection(1 + i, i + 6);
      activity.updateCountAndButton();
    }
  }

}
