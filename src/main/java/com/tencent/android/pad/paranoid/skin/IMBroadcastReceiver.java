/*
 * Broadcast receiver bound to one activity. Every intent it receives goes straight to that
 * activity's handleIMBroadcast with no filtering here, so which intents arrive depends on how it
 * is registered.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands every IM broadcast that BaseActivity registered for to its handleIMBroadcast.
 */
class IMBroadcastReceiver extends BroadcastReceiver {
    private BaseActivity activity;

    public IMBroadcastReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handleIMBroadcast(intent);
    }
}
