/*
 * Finishes SharePhotoActivity on any touch of the view it is attached to, returning false so the
 * touch is not consumed.
 */
package com.tencent.android.pad.im.ui;

import android.view.MotionEvent;
import android.view.View;

class SharePhotoTouchListener implements View.OnTouchListener {
    final SharePhotoActivity activity;

    SharePhotoTouchListener(SharePhotoActivity sharePhotoActivity) {
        this.activity = sharePhotoActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.activity.finish();
        return false;
    }
}
