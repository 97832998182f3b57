/*
 * Click handler for HomeAdapter rows: it keeps the row's message and avatar and, on click, opens
 * the detail through WblogManager with flag false, where PublicItemClickListener passes true.
 */
package com.tencent.android.pad.wblog;

import android.graphics.drawable.Drawable;
import android.view.View;

class HomeItemClickListener implements View.OnClickListener {

  final HomeAdapter adapter;

  private final WblogMessage message;

  private final Drawable image;

  HomeItemClickListener(final HomeAdapter adapter, final WblogMessage message, final Drawable image) {
    this.adapter = adapter;
    this.message = message;
    this.image = image;
  }

  @Override
  public void onClick(final View v) {
    WblogManager.getInstance().showDetail(message, image, false);
  }
}
