/*
 * Dialog click handler that opens the system wireless settings screen from the login activity.
 */
package com.tencent.android.pad.im.widget;

import android.content.DialogInterface;
import android.content.Intent;

class WirelessSettingsClick implements DialogInterface.OnClickListener {
    final WidgetPTLoginActivity activity;

    WirelessSettingsClick(WidgetPTLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent wifiSettingsIntent = new Intent("android.settings.WIRELESS_SETTINGS");
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen as its own task, separate from the
        // login activity's task.
        wifiSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(wifiSettingsIntent);
    }
}
