/*
 * Reloads the activity's model through startLoader, with false as its flag, each time the observed
 * content reports a change.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.database.ContentObserver;
import android.os.Handler;

class SettingsObserver extends ContentObserver {
    final DesktopActivity activity;
    SettingsObserver(DesktopActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.model.startLoader(BaseDesktopApplication.instance, false);
    }

}
