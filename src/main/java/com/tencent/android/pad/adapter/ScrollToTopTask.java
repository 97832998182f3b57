/*
 * Runnable behind scheduleScrollAdjust. If the header has a parent, it selects list position 1,
 * the first message; otherwise a footer with a parent is placed just below the visible area.
 */
package com.tencent.android.pad.adapter;

class ScrollToTopTask implements Runnable {
  final MessageLogAdapter adapter;

  ScrollToTopTask(MessageLogAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void run() {
    if (this.adapter.headerView.getParent() != null)
      this.adapter.listView.setSelection(1);
    else if (this.adapter.footerView.getParent() != null)
      this.adapter.listView.setSelectionFromTop(this.adapter.getCount() + 1, this.adapter.listView.getHeight());
  }
}
