/*
 * Shows the activity's popup below popupAnchor, shifted so that a popup 300dp wide ends at the
 * anchor's right edge.
 */
package com.tencent.android.pad.im.ui;

import android.util.TypedValue;
import android.view.View;

class ShowPopupRunnable implements Runnable {
    final ChatFrameActivity activity;

    ShowPopupRunnable(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 300dp becomes pixels; e.g. 450 px at density 1.5.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300F, activity
                .getResources().getDisplayMetrics());
        View view = activity.popupAnchor;
        // The x offset is anchor width minus popup width; a 600 px anchor and a 450 px popup give
        // 150.
        int displayX = view.getWidth();
        // The popup is shown only when the anchor is attached to a window and has a token;
        // otherwise this run does nothing.
        if (activity.popupAnchor.getWindowToken() != null) {
            activity.popupWindow.showAsDropDown(activity.popupAnchor, displayX
                    - width, 0);
        }
    }
}
