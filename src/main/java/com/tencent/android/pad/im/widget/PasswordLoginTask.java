/*
 * LoginTask variant with an offline path and a password prompt. The three-argument constructor
 * marks the login as offline, so doLogin uses loginWithRetry instead of the base login. When
 * autoLogin is off, certain error codes show the verify dialog and release any thread waiting on
 * lock. onPasswordEntered stores a hash of the typed password and wakes that waiting thread
 * through the same lock.
 */
package com.tencent.android.pad.im.widget;

import android.content.Context;

import com.tencent.android.pad.im.utils.LoginTask;
import com.tencent.android.pad.im.utils.VerifyDialogs;
import com.tencent.android.pad.paranoid.utils.FileHashUtils;
import com.tencent.qplus.conn.LoginUser;
import com.tencent.qplus.data.UserInfo;

import java.util.List;

public class PasswordLoginTask extends LoginTask implements VerifyDialogs.PasswordCallback {
    private boolean offlineLogin;
    private boolean autoLogin = true;

    public PasswordLoginTask(Context context, LoginUser user, LoginTask.LoginListener listener) {
        super(context, user.userUin, user.password, 102, false, listener);
        // The given user object replaces loginUser, so the task updates that same object.
        this.loginUser = user;
    }

    public PasswordLoginTask(Context ctx, String username, String password, int status, boolean autoSavePasswdWhenLoginSuc, LoginListener listener) {
        super(ctx, username, password, status, autoSavePasswdWhenLoginSuc, listener);
    }

    public PasswordLoginTask(Context context, String username, String password, LoginTask.LoginListener listener) {
        super(context, username, password, 102, false, listener);
        this.loginUser.status = 180;
        this.loginUser.loginStep = 10;
        // This flag is the only switch doLogin uses to choose the loginWithRetry path.
        this.offlineLogin = true;
    }

    public boolean getAutoLogin() {
        return this.autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    @Override
    protected Void doLogin() throws Exception {
        // Both outcomes of the offline path return null.
        if (this.offlineLogin) {
            if (loginWithRetry()) {
                return null;
            }
        } else {
            return super.doLogin();
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(List<Integer> errors) {
        switch (errors.get(0)) {
        // For these codes with autoLogin off, the dialog is shown, the login is marked failed and
        // waiters are woken. With autoLogin on, control falls through to the default case.
        case 6:
        case 7:
        case 13:
        case 15:
            if (!this.autoLogin) {
                notifyShowVerifyDialog();
                this.loginFailed = true;
                this.waitingForInput = false;
                // notifyAll must run while holding the same lock that waiting threads wait on.
                synchronized (this.lock) {
                    this.lock.notifyAll();
                }
                break;
            }
        default:
            super.onProgressUpdate(errors);
        }
    }

    @Override
    public void onPasswordEntered(String password) {
        // loginUser.password holds the hash from FileHashUtils, not the typed text.
        String passwd = FileHashUtils.hash(password);
        this.loginUser.password = passwd;
        // The flag is cleared before notifying, so a thread woken by notifyAll already sees that
        // input is no longer pending.
        this.waitingForInput = false;
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    UserInfo getUserInfo() {
        return this.userInfo;
    }

}
