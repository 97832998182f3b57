/*
 * Swaps visibility between two layouts on click. When the second layout is shown, it gets
 * listeners that close the activity on a click or on any focus change.
 */
package com.tencent.android.pad.music;

import android.view.View;
import android.widget.LinearLayout;

class ToggleLayoutClickListener implements View.OnClickListener {
    final QQMusicActivity activity;
    private final LinearLayout layout;
    private final LinearLayout otherLayout;

    ToggleLayoutClickListener(QQMusicActivity activity, LinearLayout layout, LinearLayout otherLayout) {
        this.activity = activity;
        this.layout = layout;
        this.otherLayout = otherLayout;
    }

    @Override
    public void onClick(View v) {
        // Only GONE counts as hidden, so an INVISIBLE layout takes the else branch and is set to
        // GONE.
        if (layout.getVisibility() == View.GONE) {
            layout.setVisibility(View.VISIBLE);
            otherLayout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.VISIBLE);

            // The close listeners are set again each time the second layout is shown, and each
            // setter replaces the previous listener.
            otherLayout.setOnClickListener(new LayoutClickFinishListener(this));
            otherLayout.setOnFocusChangeListener(new LayoutFocusFinishListener(this));
        }
    }
}
