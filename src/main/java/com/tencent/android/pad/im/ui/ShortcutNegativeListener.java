/*
 * Negative button of the shortcut prompt. It only dismisses the dialog and does not use the widget
 * it holds.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

/**
 * Declines the shortcut; the prompt comes back with the next version only.
 */
class ShortcutNegativeListener implements DialogInterface.OnClickListener {
    final UserWidget widget;

    ShortcutNegativeListener(UserWidget userWidget) {
        this.widget = userWidget;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
