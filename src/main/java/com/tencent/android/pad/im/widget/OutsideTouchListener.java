/*
 * Closes the account popup on any touch outside it, or on a press inside it that misses the
 * account list, and reports such touches as consumed.
 */
package com.tencent.android.pad.im.widget;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.android.pad.R;

/**
 * The account popup is focusable, so touches around its list come to the popup itself: a touch
 * off the list, or outside the popup, closes it.
 */
class OutsideTouchListener implements View.OnTouchListener {
    final MessageWidgetConfigure configure;
    private final View popupView;

    OutsideTouchListener(MessageWidgetConfigure configure, View popupView) {
        this.configure = configure;
        this.popupView = popupView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View list = popupView.findViewById(R.id.account_list_view);
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Edges are half-open: with the list spanning left 10 to right 210, x 209 is on the list
        // and x 210 is off it.
        boolean offList = x < list.getLeft() || x >= list.getRight() || y < list.getTop() || y >= list.getBottom();
        // Only a press closes the popup from inside it; a move or release off the list does not.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE || (event.getAction() == MotionEvent.ACTION_DOWN && offList)) {
            configure.dismissAccountPopup();
            return true;
        }
        // Returning false leaves every other event to the view's normal handling.
        return false;
    }
}
