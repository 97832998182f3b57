/*
 * Passes clicks on the view it is attached to on to UserWidget.onFaceClicked.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class UserWidgetTapListener implements View.OnClickListener {
    final UserWidget widget;

    UserWidgetTapListener(UserWidget userWidget) {
        this.widget = userWidget;
    }

    @Override
    public void onClick(View v) {
        this.widget.onFaceClicked();
    }
}
