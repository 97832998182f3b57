/*
 * Global-layout listener that compares the bar's orientation with the screen's after every layout
 * pass. When they do not match, it rebuilds the bar's children and then updates its layout.
 */
package com.tencent.android.pad.paranoid.view;

import android.view.ViewTreeObserver;

import com.tencent.android.pad.paranoid.utils.DialogUtils;

/**
 * Follows rotations while the NavigationBar is attached: the bar lies horizontal in landscape and
 * vertical in portrait, so when the screen no longer matches its orientation the buttons are
 * reversed and the window is laid out again.
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NavigationBar navigationBar;

    LayoutListener(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
    }

    public void onGlobalLayout() {
        boolean vertical = navigationBar.getOrientation() == NavigationBar.VERTICAL;
        // Only a flip acts. updateLayout sets the matching orientation, so the layout pass it
        // causes finds nothing to do.
        if (vertical == DialogUtils.isLandscape(navigationBar.getContext())) {
            // The children are rebuilt first, so updateLayout works on the reversed button order.
            navigationBar.rebuildChildren();
            navigationBar.updateLayout();
        }
    }
}
