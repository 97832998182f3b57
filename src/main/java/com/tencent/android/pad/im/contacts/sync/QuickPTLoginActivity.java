/*
 * Runs a quick PT login behind a progress dialog and returns the outcome to its caller. onCreate
 * reads the auto-login flag and a serialized ContactsCache from the intent, then asks LoginHelper
 * whether a verification image is needed. LoginStepCallBack either prompts for the code or starts
 * the PT login. LoginResultCallBack then finishes on success, retries through the mibao list when
 * a PtLoginResult comes back, or sends errors to loginFail. Each step updates the login state on
 * the shared userInfo, and finishWithResult stores the keys before closing.
 */
package com.tencent.android.pad.im.contacts.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.widget.Toast;

import com.google.inject.Inject;
import com.tencent.android.pad.R;
import com.tencent.android.pad.account.BuddyGroup;
import com.tencent.android.pad.account.UserStatus.LoginState;
import com.tencent.android.pad.im.contacts.ContactsCache;
import com.tencent.android.pad.im.contacts.LoginHelper;
import com.tencent.android.pad.im.contacts.account.AccountHelper;
import com.tencent.android.pad.im.service.MibaoInfo;
import com.tencent.android.pad.im.service.PtLoginResult;
import com.tencent.android.pad.im.ui.RecentUinStore;
import com.tencent.android.pad.im.utils.LoginUtils.LoginListener;
import com.tencent.android.pad.im.utils.VerifyDialogs;
import com.tencent.android.pad.im.utils.VerifyDialogs.VerifyCodeCallback;
import com.tencent.android.pad.paranoid.IParanoidCallBack;
import com.tencent.qplus.log.Logger;

import java.util.Arrays;
import java.util.List;

import roboguice.activity.RoboActivity;

public class QuickPTLoginActivity extends RoboActivity {

    @Inject
    private BuddyGroup buddyGroup;
    @Inject
    public RecentUinStore imService;
    ContactsCache userInfo;
    /**
     * Set from EXTRA_AUTO_LOGIN; it decides where finishWithResult saves the keys and whether
     * error code 3 reopens the password prompt.
     */
    boolean isAutoLogin = false;
    LoginListener loginCallBack = new MibaoListListener(this);
    public static final String EXTRA_AUTO_LOGIN = "autoLogin";
    public static final String EXTRA_USER_INFO = "userinfo";

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        showProgressDialog();
        isAutoLogin = getIntent().getBooleanExtra(EXTRA_AUTO_LOGIN, false);
        // userInfo must be present in the intent, since most later steps call methods on it.
        userInfo = (ContactsCache) getIntent().getSerializableExtra(EXTRA_USER_INFO);

        LoginHelper.checkVcodeImage(this, new LoginStepCallBack(), userInfo, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void loginFail(int code, String msg) {
        // The message is cut at its first parenthesis, so "Wrong password(3)" shows as "Wrong
        // password"; a message without "(" is shown whole.
        Toast.makeText(this, msg.contains("(") ? msg.substring(0, msg.indexOf("(")) : msg, Toast.LENGTH_SHORT)
                .show();
        // For code 4 the activity and its progress dialog stay open.
        if (code == 4) {
            // only the toast is shown for this code
        } else if (code == 3 && isAutoLogin) {
            // Code 3 during auto login resets the state and swaps the progress dialog for a
            // password prompt instead of finishing; any other code, or code 3 without auto login,
            // finishes with a failed result.
            userInfo.setLoginState(LoginState.UNLOGIN);
            this.dismissProgressDialog();
            VerifyDialogs.showPasswordDialog(this, userInfo.getUin(), new PasswordPromptListener(this), true);
        } else {
            this.finishWithResult(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onLoginSuccess() {
        Toast.makeText(this, "success", Toast.LENGTH_LONG).show();
        userInfo.setLoginState(LoginState.LOGIN);
    }

    public void retryLogin(PtLoginResult info) {
        // Reuses the loginCallBack field, so every retry reports to the same listener instance.
        doLogin(info, loginCallBack);
    }

    public void doLogin(PtLoginResult info, LoginListener listener) {
        userInfo.setLoginState(LoginState.DOINGLOGIN);
        LoginHelper.doGetMibaoList(this, info, listener, true, true);
    }

    public void doMibaoLogin(Context context, MibaoInfo mibaoInfo, List<Pair<String, String>> result,
            IParanoidCallBack callBack, boolean isSync) {
        userInfo.setLoginState(LoginState.DOINGLOGIN);
        LoginHelper.doMibaoLogin(context, mibaoInfo, result, callBack, isSync, true);
    }

    /**
     * Reached when the check reports that a code must be typed; the progress dialog is closed
     * before the code image appears.
     */
    public void retryWithAuth() {

        this.dismissProgressDialog();
        this.showVcode(new VcodeInputCallBack(this));
    }

    public void showVcode(VerifyCodeCallback callBack) {
        userInfo.setLoginState(LoginState.UNLOGIN);
        // A null callback falls back to a new DefaultVcodeCallBack; in both cases the state
        // returns to UNLOGIN while the user types the code.
        if (callBack != null) {
            LoginHelper.showVcodeImage(this, callBack, true, true);
        } else {
            LoginHelper.showVcodeImage(this, new DefaultVcodeCallBack(this), true, true);
        }
    }

    /**
     * Case-insensitive search for the first pair whose key matches name; returns its value, or
     * null when nothing matches or pairs is empty.
     */
    private String findValue(Pair<String, String>[] pairs, String name) {
        for (Pair<String, String> pair : pairs) {
            if (name.equalsIgnoreCase(pair.first)) {
                return pair.second;
            }
        }
        return null;
    }

    protected void showProgressDialog() {
        // Id 0 is the only dialog id used, and onCreateDialog ignores the id and always builds the
        // progress dialog.
        this.showDialog(0);
    }

    protected void dismissProgressDialog() {
        this.dismissDialog(0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getText(R.string.ui_activity_authenticating));
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new LoginCancelListener(this));
        return dialog;
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Returns the login result to the caller and finishes the activity.
     * 
     * @param result
     *            whether the login succeeded.
     */
    final void finishWithResult(boolean result) {
        // The result code is always RESULT_OK; callers must read the "booleanResult" extra to tell
        // success from failure.
        final Intent intent = new Intent();
        intent.putExtra("booleanResult", result);
        if (result) {
            // The keys go in the order ptuin, skey, webqqkey.
            intent.putExtra("ptloginkey",
                    new String[] { userInfo.getPtuin(), userInfo.getSkey(), userInfo.getWebqqkey() });
            // Auto login saves the password hash and keys into the system account, reusing an
            // existing one or creating one named by the uin; a manual login instead records the
            // uin as recent and last used and commits userInfo.
            if (isAutoLogin) {
                Account account;
                if (AccountHelper.hasAccount(this)) {
                    account = AccountHelper.getAccount(this);
                } else {
                    account = new Account(userInfo.getUin(), "com.tencent.android.qqsync");
                }
                AccountManager.get(this).setPassword(account, userInfo.getPass_md5_3());
                AccountHelper.setLoginKeys(this, account,
                        new Pair<String, String>(userInfo.getPtuin(), userInfo.getSkey()));
                AccountHelper.setWebqqKey(this, account, userInfo.getWebqqkey());
            } else {
                imService.addUin(userInfo.getUin());
                imService.setLastUseUin(userInfo.getUin());
                userInfo.commit(this);
            }
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    class LoginResultCallBack extends IParanoidCallBack {

        @Override
        public void callOnEnd(Object[] result) {
            // A null result means the PT login completed; otherwise result[0] is a PtLoginResult
            // that needs the mibao-list step.
            if (result == null) {
                QuickPTLoginActivity.this.onLoginSuccess();
                QuickPTLoginActivity.this.finishWithResult(true);
            } else {
                retryLogin((PtLoginResult) result[0]);
            }
        }

        @Override
        public void callOnError(Object[] errorMessage) {
            Logger.v("PTLoginTask_callOnError", Arrays.toString(errorMessage));
            // Expects an Integer code first; with exactly two entries the second is the message,
            // otherwise the whole array's text serves as the message.
            if (errorMessage.length == 2) {
                loginFail((Integer) errorMessage[0], (String) errorMessage[1]);
            } else {
                loginFail((Integer) errorMessage[0], Arrays.toString(errorMessage));
            }
        }
    }

    public class LoginStepCallBack extends IParanoidCallBack {

        @Override
        public void callOnEnd(Object[] result) {
            int resCode = (Integer) result[0];
            // Code 1 means a code must be typed; code 0 carries the code in result[1] and the uin
            // in result[2]; any other code does nothing and leaves the dialog open.
            if (resCode == 1) {
                retryWithAuth();
            } else if (resCode == 0) {

                String vCode = result[1].toString();
                String uin = result[2].toString();

                LoginHelper.doPTLogin(uin, vCode, resCode + "", new LoginResultCallBack(), true);
            }
        }

        @Override
        public void callOnError(Object[] errorMessage) {
            // Any error in the verification check ends the activity with a failed result.
            finishWithResult(false);
        }

    }

}
