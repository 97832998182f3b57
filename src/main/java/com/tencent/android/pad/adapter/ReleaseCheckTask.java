/*
 * Runnable posted from onScroll during a finger drag; it calls showReleaseHint to arm an end in
 * view.
 */
package com.tencent.android.pad.adapter;

class ReleaseCheckTask implements Runnable {
  final MessageLogAdapter adapter;

  ReleaseCheckTask(MessageLogAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void run() {
    this.adapter.showReleaseHint();
  }
}
