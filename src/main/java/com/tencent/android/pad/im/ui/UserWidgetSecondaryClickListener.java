/*
 * Opens the UserWidget's weather popup when the view it is attached to is clicked.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class UserWidgetSecondaryClickListener implements View.OnClickListener {
    final UserWidget widget;

    UserWidgetSecondaryClickListener(UserWidget userWidget) {
        this.widget = userWidget;
    }

    @Override
    public void onClick(View v) {
        this.widget.showWeatherPopup();
    }
}
