/*
 * Click handler for the account list toggle. It always hides the keyboard first, then creates the
 * account popup on first use and switches it between shown and dismissed.
 */
package com.tencent.android.pad.im.widget;

import android.view.View;

/**
 * The arrow by the account box: closes the keyboard and opens the list of accounts used before,
 * or closes the list when it is open. With no saved account there is no list.
 */
class KeyboardToggleListener implements View.OnClickListener {
    final MessageWidgetConfigure configure;

    KeyboardToggleListener(MessageWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onClick(View v) {
        configure.hideSoftKeyboard();
        // A null accounts list means no account is saved: the keyboard is still hidden, but no
        // popup is made.
        if (configure.accounts == null) {
            return;
        }
        // Made on first use, when the account row has been laid out and has its width.
        if (configure.accountPopup == null) {
            configure.createAccountPopup();
        }
        // Each click reads isShowing again, so a popup dismissed some other way opens on the next
        // click.
        if (configure.accountPopup.isShowing()) {
            configure.dismissAccountPopup();
        } else {
            configure.showAccountPopup();
        }
    }
}
