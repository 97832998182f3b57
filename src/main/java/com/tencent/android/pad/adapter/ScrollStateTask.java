/*
 * Runnable posted from onScrollStateChanged that carries the scroll state into onDragRelease,
 * which starts a load or hides a half-shown header or footer.
 */
package com.tencent.android.pad.adapter;

class ScrollStateTask implements Runnable {
  final MessageLogAdapter adapter;
  private final int scrollState;

  ScrollStateTask(MessageLogAdapter adapter, int scrollState) {
    this.adapter = adapter;
    this.scrollState = scrollState;
  }

  @Override
  public void run() {
    this.adapter.onDragRelease(this.scrollState);
  }
}
