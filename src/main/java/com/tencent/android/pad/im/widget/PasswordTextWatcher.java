/*
 * Runs after every edit of the account box and works from the trimmed text. An empty account
 * clears the cached login settings and the password. Any other account loads its stored settings
 * and fills the password box from them.
 */
package com.tencent.android.pad.im.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Follows the typed account: its login settings are loaded into the configure screen's headCache,
 * and the password box shows the mask when a password is saved for it, or is emptied otherwise.
 */
class PasswordTextWatcher implements TextWatcher {
    final MessageWidgetConfigure configure;
    private final Context context;

    PasswordTextWatcher(MessageWidgetConfigure configure, Context context) {
        this.configure = configure;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes " 12345 " and "12345" look up the same account.
        String uin = s.toString().trim();
        if (uin.length() == 0) {
            configure.headCache.clear();
            configure.passwordInput.setText("");
            return;
        }
        configure.headCache.loadFromPreferences(context, uin);
        // Both checks are needed: a set saved-password flag with an empty stored hash still
        // empties the box, so the mask never stands for a missing password.
        if (configure.headCache.isSavePwd() && !TextUtils.isEmpty(configure.headCache.getMd5Pwd())) {
            configure.passwordInput.setText(MessageWidgetConfigure.passwordMask);
        } else {
            configure.passwordInput.setText("");
        }
    }
}
