/*
 * Switches the QQWidget contact button's icon between two tab icons as the recent-contact unread
 * count changes, and logs the count.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.android.pad.adapter.RecentContactAdapter;
import com.tencent.qplus.log.Logger;

class QQWidgetUnreadListener implements RecentContactAdapter.OnUnreadCountListener {
	QQWidgetUnreadListener(QQWidget qqWidget)
    {
        widget = qqWidget;
    }

    @Override
    public void onUnreadCountChanged(int i)
    {
        Logger.debug("Unread", (new StringBuilder()).append("The Count is changed..").append(i).toString());
        // A count of zero or less picks tabIcons[0] and any positive count picks tabIcons[1];
        // invalidate makes the button redraw.
        if(i <= 0)
        {
            widget.contactButton.setImageDrawable(widget.tabIcons[0]);
        }
        else
        {
            widget.contactButton.setImageDrawable(widget.tabIcons[1]);
        }
        widget.contactButton.invalidate();
    }

    final QQWidget widget;
}
