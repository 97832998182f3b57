/*
 * Forwards a click on a buddy row to the child view tagged widget_frient_checkbox, so tapping the
 * row acts like tapping that view.
 */
package com.tencent.android.pad.im.widget;

import android.view.View;

class RowClickListener implements View.OnClickListener {

    final BuddyListAdapter adapter;

    RowClickListener(BuddyListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        View checkView = v.findViewWithTag("widget_frient_checkbox");
        checkView.performClick();
    }
}
