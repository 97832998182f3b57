/*
 * Shows the splash screen on the activity, passing along the Bundle given at construction and
 * using the activity as the splash's listener.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.os.Bundle;

class DataLoadTask implements Runnable {
    final DesktopActivity activity;
    private final Bundle bundle;
    DataLoadTask(DesktopActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }
    @Override
    public void run() {
        new Splash().setListener(activity).showSplash(activity, bundle);
    }
}
