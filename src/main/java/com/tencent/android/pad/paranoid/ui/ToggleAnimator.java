/*
 * Animates a two-state value between 0 and 1 toward a boolean target, running its frame loop on a
 * Handler tied to the creating thread's Looper and telling the listener when an animation starts.
 */
package com.tencent.android.pad.paranoid.ui;

import android.os.Handler;
import android.os.SystemClock;

class ToggleAnimator {
    private static final int FRAME_DELAY = 33; // 1/30 of a second
    private static final int DEFAULT_DURATION = 30;

    Handler mHandler;
    Runnable frameRunnable;
    boolean isRunning;
    int duration;

    float progress;
    boolean target;
    long startTime;
    AnimationListener listener;

    public ToggleAnimator(boolean initialState, int duration, AnimationListener listener) {
        this.frameRunnable = new AnimationTicker(this);
        progress = initialState ? 1f : 0f;
        target = initialState;
        this.duration = duration;
        this.listener = listener;
        mHandler = new Handler();
    }

    public void setTarget(boolean target) {
        animateTo(target, SystemClock.uptimeMillis());
    }

    public void animateTo(boolean target, long now) {
        // Asking for the current target does nothing, even in the middle of an animation.
        if (target == this.target) {
            return;
        }

        if (!isRunning) {
            // Start the animation
            startTime = now;
            isRunning = true;
            listener.onAnimationStart();
            // The first frame is posted one frame delay from now, while startTime takes the time
            // the caller passed in.
            mHandler.postAtTime(frameRunnable, SystemClock.uptimeMillis() + FRAME_DELAY);
        } else {
            // We are already running.
            // The animation will continue running.
            long uptime = SystemClock.uptimeMillis();
            // Reversing mid-run mirrors the start time so the elapsed time becomes duration minus
            // what had elapsed: with duration 300, start 1000 and now 1100 it becomes 900, so the
            // elapsed time reads 200 instead of 100.
            startTime = uptime + (uptime - startTime) - duration;
        }
        this.target = target;
    }

    interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationUpdate(float pastProgress, float nowProgress);
    }
}
