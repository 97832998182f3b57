/*
 * Lets the keyboard's "go" action submit a dialog by clicking the dialog's positive button.
 */
package com.tencent.android.pad.im.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

class DialogEnterListener implements TextView.OnEditorActionListener {
    private final AlertDialog dialog;

    DialogEnterListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consumed = false;
        if (actionId == EditorInfo.IME_ACTION_GO) {
            // The button is looked up when the action happens, so the dialog must already be
            // showing.
            Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            b.performClick();
            consumed = true;
        }
        // Other actions return false and are left to the default editor handling.
        return consumed;
    }
}
