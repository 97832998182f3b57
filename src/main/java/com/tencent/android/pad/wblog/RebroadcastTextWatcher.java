/*
 * Works like InputTextWatcher for WblogRebroadcastActivity: after each edit lands in the field,
 * afterTextChanged calls updateCountAndButton so the count and send button track the text; the
 * other two hooks are empty.
 */
package com.tencent.android.pad.wblog;

import android.text.Editable;
import android.text.TextWatcher;

class RebroadcastTextWatcher implements TextWatcher {

  final WblogRebroadcastActivity activity;

  RebroadcastTextWatcher(final WblogRebroadcastActivity activity) {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(final Editable editable) {
    activity.updateCountAndButton();
  }

  @Override
  public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
  }

  @Override
  public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
  }
}
