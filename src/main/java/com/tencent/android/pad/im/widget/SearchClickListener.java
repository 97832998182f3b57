/*
 * Runs a buddy search: the keyboard is hidden, the flipper moves from the group list (child 0) to
 * the results, the adapter's list is enabled, and the typed text goes to its filter.
 */
package com.tencent.android.pad.im.widget;

import android.view.View;

/**
 * The search button closes the keyboard and shows the buddies matching the typed text. Empty text
 * searches nothing.
 */
class SearchClickListener implements View.OnClickListener {
    final MessageWidgetConfigure configure;

    SearchClickListener(MessageWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onClick(View v) {
        configure.hideSoftKeyboard();
        // The text is not trimmed, so a lone space is searched rather than ignored.
        String filterStr = configure.searchInput.getText().toString();
        // The adapter exists only once the buddy list has been loaded after login.
        if (filterStr.length() == 0 || configure.searchAdapter == null) {
            return;
        }
        // Flips only from child 0, so repeated searches stay on the results instead of cycling
        // past them.
        if (configure.listFlipper.getDisplayedChild() == 0) {
            configure.listFlipper.showNext();
        }
        configure.searchAdapter.listEnabled = true;
        configure.searchAdapter.getFilter().filter(filterStr);
    }
}
