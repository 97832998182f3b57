/*
 * Broadcast receiver that opens the options menu of the activity given to its constructor on every
 * broadcast it receives, ignoring the intent's contents.
 */
package com.tencent.android.pad.paranoid.skin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MenuOpenReceiver extends BroadcastReceiver {
    private Activity activity;

    public MenuOpenReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.openOptionsMenu();
    }
}
