/*
 * Logout click handler: it calls add2u with 30, asks the application to handle a LOGOUT exit, and
 * then dismisses and clears the widget's login popup if one is set.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

class LogoutClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        widget.add2u((short)30);
        BaseDesktopApplication.instance.handleExitType(BaseDesktopApplication.ExitType.LOGOUT);
        if(widget.m_loginPopUpwindow != null)
        {
            widget.m_loginPopUpwindow.dismiss();
            widget.m_loginPopUpwindow = null;
        }
    }

    final UserWidget widget;

    LogoutClickListener(UserWidget widget)
    {
        this.widget = widget;
    }
}
