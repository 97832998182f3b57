/*
 * Forwards location updates to UserWidget.showLocation, and passes null to it when the provider is
 * disabled.
 */
package com.tencent.android.pad.im.ui;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class UserWidgetLocationListener implements LocationListener {
    final UserWidget widget;

    UserWidgetLocationListener(UserWidget userWidget) {
        this.widget = userWidget;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.widget.showLocation(location);
    }

    @Override
    public void onProviderDisabled(String provider) {
        // A disabled provider passes null, which showLocation must accept; enabling and status
        // changes are ignored.
        this.widget.showLocation(null);
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
