/*
 * When the reply popup window is dismissed, empties the reply activity's search adapter so earlier
 * results are not kept.
 */
package com.tencent.android.pad.mail;

import android.widget.PopupWindow;

class ReplyPopupDismissListener implements PopupWindow.OnDismissListener {
    final QQMailReplyActivity activity;

    ReplyPopupDismissListener(QQMailReplyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss() {
        activity.searchAdapter.clear();
    }
}
