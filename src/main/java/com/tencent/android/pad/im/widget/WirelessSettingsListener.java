/*
 * A dialog button handler that starts the system wireless settings through the configure activity,
 * whichever button was pressed.
 */
package com.tencent.android.pad.im.widget;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the system's wireless settings from the login error dialog.
 */
class WirelessSettingsListener implements DialogInterface.OnClickListener {
    final MessageWidgetConfigure configure;

    WirelessSettingsListener(MessageWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent wifiSettingsIntent = new Intent("android.settings.WIRELESS_SETTINGS");
        // NEW_TASK opens the settings screen as a separate task rather than on top of the
        // configure screen.
        wifiSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        configure.startActivity(wifiSettingsIntent);
    }
}
