/*
 * Touch listener for AboutUsActivity views that swallows input: onTouch returns true for every
 * event, so the view's own onTouchEvent never runs.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final AboutUsActivity activity;

    ConsumeTouchListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    /**
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     *      android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
