/*
 * Click handler for PublicAdapter rows: keeps the bound message and avatar drawable and, on click,
 * opens the detail through WblogManager with the flag true, where HomeItemClickListener passes
 * false.
 */
package com.tencent.android.pad.wblog;

import android.graphics.drawable.Drawable;
import android.view.View;

class PublicItemClickListener implements View.OnClickListener {

  final PublicAdapter adapter;

  private final WblogMessage message;

  private final Drawable image;

  PublicItemClickListener(final PublicAdapter adapter, final WblogMessage message,
      final Drawable image) {
    this.adapter = adapter;
    this.message = message;
    this.image = image;
  }

  @Override
  public void onClick(final View v) {
    WblogManager.getInstance().showDetail(message, image, true);
  }
}
