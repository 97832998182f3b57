/*
 * Runnable that refreshes the QQWidget's friend and contact adapters and then its friend view.
 */
package com.tencent.android.pad.im.ui;

class QQWidgetRefresher implements Runnable {
	QQWidgetRefresher(QQWidget qqWidget)
    {
        widget = qqWidget;
    }

    @Override
    public void run()
    {
        widget.friendAdapter.notifyDataSetChanged();
        widget.contactAdapter.notifyDataSetChanged();
        widget.refreshFriendView();
    }

    final QQWidget widget;
}
