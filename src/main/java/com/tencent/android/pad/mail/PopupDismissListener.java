/*
 * When the suggestion popup is dismissed, replaces the suggestion adapter's items with an empty
 * list.
 */
package com.tencent.android.pad.mail;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final QQMailCreateActivity activity;

    PopupDismissListener(QQMailCreateActivity activity) {
	this.activity = activity;
    }

    public void onDismiss() {
	activity.searchAdapter.clear();
    }
}
