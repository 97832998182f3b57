/*
 * Clicking it finishes WblogRebroadcastActivity directly; no text is checked or sent first.
 */
package com.tencent.android.pad.wblog;

import android.view.View;

class RebroadcastCancelClickListener implements View.OnClickListener {

  final WblogRebroadcastActivity activity;

  RebroadcastCancelClickListener(final WblogRebroadcastActivity actictiy) {
    this.activity = actictiy;
  }

  @Override
  public void onClick(final View v) {
    activity.finish();
  }
}
