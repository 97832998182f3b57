/*
 * Passes every IM status event to the user widget. Whatever the old and new values are, each event
 * leads to one refreshUserInfo call.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.qplus.im.DimensionListener;

/**
 * IM status listener of the user widget: every login, logout or status change shows the nick,
 * signature and avatar again.
 */
class UserWidgetImListener implements DimensionListener {
    final UserWidget widget;

    UserWidgetImListener(UserWidget userWidget) {
        this.widget = userWidget;
    }

    @Override
    public void onDimensionChanged(int oldStatus, int newStatus) {
        // Neither status value is read, so an event whose old and new status are equal still
        // causes a full refresh.
        this.widget.refreshUserInfo();
    }
}
