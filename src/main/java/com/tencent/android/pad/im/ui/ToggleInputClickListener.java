/*
 * Click handler that passes every tap to the activity's toggleInput, whichever view was clicked.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class ToggleInputClickListener implements View.OnClickListener {
    final ChatFrameActivity activity;

    ToggleInputClickListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.toggleInput();
    }
}
