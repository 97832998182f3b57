/*
 * Click handler that calls add2u with 31 and then shows the desktop quit dialog for the widget's
 * parent.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.android.pad.paranoid.desktop.DesktopActivity;

class OpenDesktopListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        widget.add2u((short)31);
        DesktopActivity.showQuitDialog(widget.getParent());
    }

    final UserWidget widget;

    OpenDesktopListener(UserWidget widget)
    {
        this.widget = widget;
    }
}
