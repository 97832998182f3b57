/*
 * Checks the account page, builds a UserInfo holding the uin and a password hash, and starts the
 * login activity for a result. The checks run in order (account, password, network), and the first
 * failure stops the click with a toast or an error message.
 */
package com.tencent.android.pad.im.widget;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.paranoid.utils.FileHashUtils;
import com.tencent.qplus.data.UserInfo;

/**
 * The account page's button logs the typed account in through WidgetPTLoginActivity; its result
 * comes back to onActivityResult as REQUEST_CODE_LOGIN. The button stays unclickable until then,
 * so one tap starts one login.
 */
class LoginClickListener implements View.OnClickListener {
    final MessageWidgetConfigure configure;

    LoginClickListener(MessageWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onClick(View v) {
        // The account is trimmed but the password is kept as typed; only the emptiness check
        // ignores spaces, so " a" is hashed with its space.
        String uin = configure.usernameInput.getText().toString().trim();
        String password = configure.passwordInput.getText().toString();
        if (uin.length() == 0) {
            Toast.makeText(configure, "请输入帐号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.trim().length() == 0) {
            Toast.makeText(configure, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!DialogUtils.isNetworkAvailable(configure)) {
            // Returning here leaves the button clickable, since it is disabled only further down.
            configure.showLoginError(configure.getString(R.string.login_no_network));
            return;
        }
        // The mask stands for the hash saved with this account; a typed password is hashed here.
        String passwordHash;
        // Both conditions must hold: the mask typed for a different uin is hashed like any other
        // text instead of reusing the stored hash.
        if (MessageWidgetConfigure.passwordMask.equals(password) && uin.equals(configure.headCache.getUin())) {
            passwordHash = configure.headCache.getMd5Pwd();
        } else {
            passwordHash = FileHashUtils.hash(password);
        }
        // Only the uin and the hash go into the UserInfo; the plain password is not passed on.
        UserInfo user = new UserInfo();
        user.setUin(uin);
        user.setPass_md5_1(passwordHash);

        configure.hideSoftKeyboard();
        configure.nextStepButton.setClickable(false);
        Intent login = new Intent(configure, WidgetPTLoginActivity.class);
        login.putExtra(WidgetPTLoginActivity.USERINFO_EXTRA, user);
        configure.startActivityForResult(login, MessageWidgetConfigure.REQUEST_CODE_LOGIN);
    }
}
