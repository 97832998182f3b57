/*
 * Selects all of the account box's text on every tap, so the next character typed replaces the old
 * account in one step.
 */
package com.tencent.android.pad.im.widget;

import android.view.View;

/**
 * A tap on the account box selects the whole account, so typing replaces it.
 */
class SelectAllClickListener implements View.OnClickListener {
    final MessageWidgetConfigure configure;

    SelectAllClickListener(MessageWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onClick(View v) {
        configure.usernameInput.selectAll();
    }
}
