/*
 * Scrolls a message list so that one view inside a list item is shown on screen. It does nothing
 * once the item view has no parent. Otherwise it puts the view's hit rectangle into the adapter's
 * shared tempRect and asks the list to bring that rectangle on screen without animation.
 */
package com.tencent.android.pad.adapter;

import android.view.View;

class RectScrollRunnable
  implements Runnable
{
  final AbstractMessageAdapter.ScrollOnLoadCallback holder;
  private final View view;

  RectScrollRunnable(AbstractMessageAdapter.ScrollOnLoadCallback paramScrollOnLoadCallback, View paramView)
  {
    this.holder = paramScrollOnLoadCallback;
    this.view = paramView;
  }

  public void run()
  {
    if (this.holder.itemView.getParent() == null)
      return;
    AbstractMessageAdapter adapter = this.holder.getAdapter();
    this.view.getHitRect(adapter.tempRect);
    // keep the bottom of a view taller than the list in sight
    if (adapter.tempRect.height() > this.holder.listView.getHeight())
    {
      // For example, a 900-pixel-tall rect in a 600-pixel list moves its top down by 300, so only
      // the bottom 600 pixels are requested.
      int i = adapter.tempRect.height() - this.holder.listView.getHeight();
      adapter.tempRect.top += i;
    }
    this.holder.listView.requestChildRectangleOnScreen(this.holder.itemView, adapter.tempRect, false);
  }
}
