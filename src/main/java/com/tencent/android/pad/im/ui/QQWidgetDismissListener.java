/*
 * Clears the QQWidget's search adapter whenever its popup window is dismissed.
 */
package com.tencent.android.pad.im.ui;

import android.widget.PopupWindow;

class QQWidgetDismissListener implements PopupWindow.OnDismissListener {
	QQWidgetDismissListener(QQWidget qqWidget)
    {
        widget = qqWidget;
    }

    @Override
    public void onDismiss()
    {
        widget.searchAdapter.clear();
    }

    final QQWidget widget;
}
