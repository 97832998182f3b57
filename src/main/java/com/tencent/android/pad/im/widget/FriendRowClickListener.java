/*
 * Forwards a click anywhere on a friend row to the row's child view found by tag, so the row
 * toggles the same way as a direct checkbox click.
 */
package com.tencent.android.pad.im.widget;

import android.view.View;

class FriendRowClickListener implements View.OnClickListener {
    final FriendListAdapter adapter;

    FriendRowClickListener(FriendListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The view is found by tag, not by id, so the checkbox layout must carry this exact tag.
        View cb = v.findViewWithTag("widget_frient_checkbox");
        cb.performClick();
    }
}
