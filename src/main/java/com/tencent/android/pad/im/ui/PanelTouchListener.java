/*
 * Touch listener that returns true for every event, so it consumes all touches and the view's own
 * touch handling never runs.
 */
package com.tencent.android.pad.im.ui;

import android.view.MotionEvent;
import android.view.View;

class PanelTouchListener
    implements android.view.View.OnTouchListener
{

    public boolean onTouch(View view, MotionEvent event)
    {
        return true;
    }

    final SharePhotoActivity activity;

    PanelTouchListener(SharePhotoActivity theActivity)
    {
        activity = theActivity;
    }
}
