/*
 * Consumes every touch on its view by returning true, so the touch does not reach the view's own
 * touch handling.
 */
package com.tencent.android.pad.music;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockListener implements View.OnTouchListener {
    final QQMusicActivity activity;

    TouchBlockListener(QQMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
