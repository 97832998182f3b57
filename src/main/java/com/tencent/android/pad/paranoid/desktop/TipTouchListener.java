/*
 * Touching the tip view dismisses it at once; returning false leaves the touch event unconsumed
 * for further handling.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.view.MotionEvent;
import android.view.View;

class TipTouchListener implements View.OnTouchListener {
    final FullScreenController controller;
    TipTouchListener(FullScreenController control) {
        this.controller = control;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        controller.dismissTipsNow();
        return false;
    }
}
