/*
 * One click asks the application singleton to log out and exit, then closes the widget's login
 * popup if it is still open.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

/**
 * The popup's "log out and exit" button: like LogoutClickListener, but the app quits after the
 * logout.
 */
class LogoutOutClickListener implements View.OnClickListener {
    final UserWidget widget;

    LogoutOutClickListener(UserWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        BaseDesktopApplication.instance.handleExitType(BaseDesktopApplication.ExitType.LOGOUT_AND_EXIT);
        // The null check and reset let a repeated click skip dismissing a popup that is already
        // gone.
        if (widget.m_loginPopUpwindow != null) {
            widget.m_loginPopUpwindow.dismiss();
            widget.m_loginPopUpwindow = null;
        }
    }
}
