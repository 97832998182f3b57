/*
 * Switches the widget to its logged-out display whenever the reported new value is 0; the
 * dimension argument is not examined.
 */
package com.tencent.android.pad.music;

import com.tencent.qplus.im.DimensionListener;

class WidgetStatusListener implements DimensionListener {

    final QQMusicWidget widget;

    WidgetStatusListener(QQMusicWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onDimensionChanged(int dimension, int newVal) {
        if (newVal == 0) {
            widget.showLoggedOutState();
        }
    }
};
