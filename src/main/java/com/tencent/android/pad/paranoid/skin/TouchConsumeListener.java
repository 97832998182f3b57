/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches
 * and none pass on.
 */
package com.tencent.android.pad.paranoid.skin;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {
    final SkinSelectorActivity activity;

    TouchConsumeListener(SkinSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
