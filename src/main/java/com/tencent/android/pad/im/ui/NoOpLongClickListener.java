/*
 * Long-click handler that returns false, leaving the long press unconsumed so other long-click
 * handling can still run.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class NoOpLongClickListener implements View.OnLongClickListener {
    final ChatFrameActivity activity;

    NoOpLongClickListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    public boolean onLongClick(View v) {
        return false;
    }
}
