/*
 * Handles the OK button of the password dialog. Text that is empty or only whitespace raises a
 * toast and passes false to setDialogShowingNoDismiss. Anything else is trimmed, the dialog is
 * dismissed, and the password goes to PasswordCallback.onPasswordEntered.
 */
package com.tencent.android.pad.im.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.android.pad.paranoid.utils.DialogUtils;

class PasswordOkListener implements DialogInterface.OnClickListener {
    private final EditText passwordField;
    private final Context context;
    private final VerifyDialogs.PasswordCallback callback;

    PasswordOkListener(EditText passwordField, Context context, VerifyDialogs.PasswordCallback callback) {
        this.passwordField = passwordField;
        this.context = context;
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (passwordField.getText().toString().equals("") || passwordField.getText().toString().trim().length() <= 0) {
            Toast.makeText(context, "密码不能为空!", Toast.LENGTH_SHORT).show();
            DialogUtils.setDialogShowingNoDismiss(dialog, false);

        } else {
            DialogUtils.setDialogShowingNoDismiss(dialog, true);

            String password = passwordField.getEditableText().toString().trim();
            // Dismissal comes before the callback, so onPasswordEntered runs after dismiss() has
            // been called.
            dialog.dismiss();
            callback.onPasswordEntered(password);
        }
    }
}
