/*
 * Dialog click handler whose body is empty, so its button runs no code of its own beyond the
 * dialog's default behavior.
 */
package com.tencent.android.pad.im.widget;

import android.content.DialogInterface;

class NoOpDialogClick implements DialogInterface.OnClickListener {
    final WidgetPTLoginActivity activity;

    NoOpDialogClick(WidgetPTLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
