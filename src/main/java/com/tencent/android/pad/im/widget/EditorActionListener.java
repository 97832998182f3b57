/*
 * Editor action handler that moves focus to the password input for any action id, with or without
 * a key event.
 */
package com.tencent.android.pad.im.widget;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key in the account box moves on to the password box.
 */
class EditorActionListener implements TextView.OnEditorActionListener {
    final MessageWidgetConfigure configure;

    EditorActionListener(MessageWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        configure.passwordInput.requestFocus();
        // Returning true marks the action as handled, so the editor does not also run its default
        // action.
        return true;
    }
}
