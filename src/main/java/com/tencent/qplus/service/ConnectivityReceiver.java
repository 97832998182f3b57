/*
 * Triggers auto relogin: on a connectivity broadcast whose network info reports an available
 * network, it calls the owning ImManagerService's onConnectionLost, but only while that service's
 * pendingReason is LostConnection.
 */
package com.tencent.qplus.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qplus.log.Logger;

class ConnectivityReceiver extends BroadcastReceiver {

    final ImManagerService owningService;

    ConnectivityReceiver(ImManagerService owningService) {
        this.owningService = owningService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            NetworkInfo networkInfo = (NetworkInfo) intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Both checks must hold; an unavailable network or any other pending reason leaves the
            // service untouched.
            if ((networkInfo.isAvailable()) && (
                    owningService.pendingReason == ImManagerService.ConnectionEvent.LostConnection)) {
                Logger.error("ImManagerService", "try auto relogin..");
                owningService.onConnectionLost();
            }
        }
    }
}
