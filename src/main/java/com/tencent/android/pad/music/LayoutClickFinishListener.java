/*
 * Finishes the music activity on a click, reaching it through the toggle listener that installed
 * this listener on the layout.
 */
package com.tencent.android.pad.music;

import android.view.View;

class LayoutClickFinishListener implements View.OnClickListener {
    final ToggleLayoutClickListener outer;

    LayoutClickFinishListener(ToggleLayoutClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.activity.finish();
    }
}
