/*
 * Click handler that sets the configure screen's search input to the empty string and does nothing
 * else itself.
 */
package com.tencent.android.pad.im.widget;

import android.view.View;

/**
 * Empties the search box; the text watcher then hides the clear button and empties the results.
 */
class ClearTextClickListener implements View.OnClickListener {
    final MessageWidgetConfigure configure;

    ClearTextClickListener(MessageWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onClick(View v) {
        configure.searchInput.setText("");
    }
}
