/*
 * Advances a ToggleAnimator by one frame and reschedules itself. It turns the time since
 * driver.startTime into a progress fraction and stores it on the driver. It then reports the new
 * and old values to the listener and reposts on driver.mHandler until the duration passes, at
 * which point it fires onAnimationEnd and clears isRunning.
 */
package com.tencent.android.pad.paranoid.ui;

import android.os.SystemClock;

class AnimationTicker implements Runnable {
  final ToggleAnimator driver;

  AnimationTicker(ToggleAnimator animator) {
    driver = animator;
  }

  @Override
  public void run() {
    long startTime = driver.startTime;
    long time = SystemClock.uptimeMillis();
    long deltaTime = time - startTime;
    int duration = driver.duration;
    float progress = deltaTime / (float) duration;

    boolean target = driver.target;
    if (!target) {
      // A false target runs backwards: 100 ms into a 500 ms duration gives 0.2 forward but 0.8
      // here.
      progress = 1f - progress;
    }

    if (progress > 1f) {
      progress = 1f;
    } else if (progress < 0f) {
      progress = 0f;
    }

    float oldProgress = driver.progress;
    driver.progress = progress;

    driver.listener.onAnimationUpdate(progress, oldProgress);

    // schedule the next frame on the next 33 ms boundary counted from the start time
    int nextTicket = (int) (deltaTime / 33L) + 1;
    // For example, 70 ms elapsed gives ticket 3, so the next run is at startTime + 99.
    long next = nextTicket * 33 + startTime;

    if (deltaTime < duration) {
      driver.mHandler.postAtTime(this, next);
    }

    if (deltaTime >= duration) {
      driver.listener.onAnimationEnd();
      driver.isRunning = false;
    }
  }
}
