/*
 * Finishes the music activity on any focus change of the view, whether focus is gained or lost.
 */
package com.tencent.android.pad.music;

import android.view.View;

class LayoutFocusFinishListener implements View.OnFocusChangeListener {
    final ToggleLayoutClickListener outer;

    LayoutFocusFinishListener(ToggleLayoutClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // hasFocus is not checked, so even gaining focus closes the activity.
        outer.activity.finish();
    }
}
