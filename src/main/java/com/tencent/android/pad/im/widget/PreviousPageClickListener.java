/*
 * Leaves the search results: the keyboard is hidden, the flipper goes back when child 1 is shown,
 * and the group adapter is told to rebind its rows.
 */
package com.tencent.android.pad.im.widget;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

/**
 * The footer of the search results goes back to the group list. The group rows are bound again, so
 * their boxes show what was followed or dropped from the results.
 */
class PreviousPageClickListener implements View.OnClickListener {
    final MessageWidgetConfigure configure;

    PreviousPageClickListener(MessageWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onClick(View v) {
        configure.hideSoftKeyboard();
        // Without this check, a tap while child 0 shows would wrap the flipper round to its last
        // child.
        if (configure.listFlipper.getDisplayedChild() == 1) {
            configure.listFlipper.showPrevious();
        }
        // The adapter is null until one has been set, and then no rebind is attempted.
        if (configure.groupList.getExpandableListAdapter() != null) {
            ((BaseExpandableListAdapter) configure.groupList.getExpandableListAdapter()).notifyDataSetChanged();
        }
    }
}
