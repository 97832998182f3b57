/*
 * Signs a chosen account in for the widget and returns the user info and buddy list as an activity
 * result. onCreate first tries to reuse a live session with the same uin. Otherwise it runs
 * WidgetPTLoginTask, whose LoginListener callbacks drive the progress dialog and end the activity.
 * Success and failure both return RESULT_OK with a booleanResult extra, and only a cancelled login
 * returns RESULT_CANCELED, so callers must read booleanResult to learn the outcome.
 */
package com.tencent.android.pad.im.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.ui.RecentUinStore;
import com.tencent.android.pad.im.utils.LoginTask;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.android.pad.ui.LoginSettings;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.conn.LoginUser;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.BuddyGroup;
import com.tencent.qplus.data.BuddyList;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.service.BaseQQInfoExt;
import com.tencent.qplus.service.BuddyListExt;
import com.tencent.qplus.service.DiscussListExt;
import com.tencent.qplus.service.GroupListExt;

import java.util.List;

/**
 * login empty activity, after login to IM server and grab user info, make a
 * result intent with the user info and the buddy list.
 */
public class WidgetPTLoginActivity extends Activity implements LoginTask.LoginListener {

    public static final String  AUTO_LOGIN_EXTRA    = "autoLogin";
    public static final String  USERINFO_EXTRA      = "userinfo";
    /**
     * Set to true in the result only on the reused-session path.
     */
    public static final String  ALREADY_LOGIN_EXTRA = "alreadyLogin";

    LoginTask                   loginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller passes the account to log in through the userinfo extra.
        UserInfo user = getIntent().getParcelableExtra(USERINFO_EXTRA);

        try {
            // The shortcut applies only when the IM manager already holds this same uin with
            // status 100 or above. An ImException from the manager is ignored, and a full login
            // follows.
            UserInfo cUser = ImManagerImpExt.getInstance().getMyInfo();
            // cached
            if (TextUtils.equals(cUser.getUin(), user.getUin()) && ImManagerImpExt.getInstance().getImStatus() >= 100) {
                finishWithCachedLogin(cUser, true);
                return;
            }
        } catch (ImException e) {
        }

        // Passes this activity as context, as owner and as listener, together with the uin and the
        // first-stage password hash.
        loginTask = new WidgetPTLoginTask(WidgetPTLoginActivity.this, WidgetPTLoginActivity.this, user.getUin(), user.getPass_md5_1(),
                WidgetPTLoginActivity.this);
        loginTask.execute();
    }

    /**
     * show login failed dialog
     */
    private void showLoginFailedDialog(String text) {
        // Both buttons end the activity: after WirelessSettingsClick or NoOpDialogClick runs, the
        // dialog is dismissed, and its dismiss listener finishes with a null fail_tips.
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        localBuilder.setTitle("登录失败").setMessage(text).setPositiveButton("设置网络", new WirelessSettingsClick(this))
                .setNegativeButton("取消", new NoOpDialogClick(this));

        AlertDialog localAlertDialog = localBuilder.create();
        localAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishWithError(null);
            }
        });
        localAlertDialog.show();
    }

    protected void showProgress() {
        showDialog(0);
    }

    /**
     * dismissDialog throws when no dialog 0 is showing, which is normal here, for example on the
     * cached path where it is never shown.
     */
    protected void dismissProgress() {
        try {
            dismissDialog(0);
        } catch (Exception e) {
            // Nothing to do
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog loginDialog = new ProgressDialog(this);
        loginDialog.setMessage(getText(R.string.widget_dologin));
        loginDialog.setIndeterminate(true);
        loginDialog.setCancelable(true);
        // LoginCancelListener handles a cancel of the progress dialog.
        loginDialog.setOnCancelListener(new LoginCancelListener(this));
        return loginDialog;
    }

    @Override
    protected void onDestroy() {
        // Removes the progress dialog before the window goes away.
        dismissProgress();
        super.onDestroy();
    }

    /**
     * if already logged in with the same account, reuse the cached login and
     * return the buddy list without the online buddies group
     */
    private void finishWithCachedLogin(UserInfo cUser, boolean alreadyLogin) throws ImException {
        // Unlike onLoginComplete, which passes the list through, this path rebuilds the buddy list
        // group by group from the manager's list.
        BaseQQInfo qqInfo = ImManagerImpExt.getInstance().getMyQQInfo();
        BuddyList selfBuddyList = ImManagerImpExt.getInstance().getBuddyList();
        Intent resultExtraData = new Intent();

        // QQInfo
        String nickName = qqInfo.getNickname();
        // Falls back to the uin when the nickname is empty or null, so widget_userinfo always
        // carries a display name.
        nickName = TextUtils.isEmpty(nickName) ? cUser.getUin() : nickName;
        resultExtraData.putExtra("widget_userinfo", new WidgetUserInfo(cUser, nickName));
        // cached
        resultExtraData.putExtra(ALREADY_LOGIN_EXTRA, true);
        // record new user
        WidgetPrefs.addUin(this, cUser.getUin());
        WidgetPrefs.setLastUseUin(this, cUser.getUin());

        BuddyList newBuddyList = new BuddyList();
        for (int i = 0; i < selfBuddyList.buddyGroupCount(); ++i) {
            BuddyGroup group = selfBuddyList.getBuddyGroup(i);
            if (!group.getGroupName().equals("在线好友")) {
                newBuddyList.addGroup(group);
            }
        }
        resultExtraData.putExtra("buddyGroup", newBuddyList);

        finishWithResult(true, resultExtraData);
    }

    /**
     * A failure result still uses RESULT_OK; the message travels in fail_tips and may be null.
     */
    private void finishWithError(String text) {
        Intent resultExtraData = new Intent();
        resultExtraData.putExtra("fail_tips", text);
        finishWithResult(false, resultExtraData);
    }

    /**
     * booleanResult carries success or failure; the result code does not.
     */
    void finishWithResult(boolean result, Intent resultExtra) {
        resultExtra.putExtra("booleanResult", result);
        setResult(RESULT_OK, resultExtra);
        finish();
    }

    @Override
    public void onShowVerifyDialog() {
        dismissProgress();
    }

    @Override
    public void onPrepare() {
        showProgress();
    }

    @Override
    public void onLoginComplete(LoginUser user, UserInfo userInfo, BaseQQInfoExt qqInfo, Bitmap bitmap, BuddyListExt buddyList, GroupListExt groupList,
            DiscussListExt discussList, boolean isFirstLogin, boolean sameAccount) {
        // Releases the native login instance for this uin first; the rest only packs data already
        // fetched.
        LoginFacade.releaseJNIInstance(userInfo.getUin());
        Intent resultExtraData = new Intent();

        // QQInfo
        String nickName = null;
        // A null qqInfo also leaves the nickname null, so it falls back to the uin.
        if (qqInfo != null && !TextUtils.isEmpty(qqInfo.getNickname())) {
            nickName = qqInfo.getNickname();
        }
        nickName = TextUtils.isEmpty(nickName) ? userInfo.getUin() : nickName;
        WidgetUserInfo widgetUserInfo = new WidgetUserInfo(userInfo, nickName);
        resultExtraData.putExtra("widget_userinfo", widgetUserInfo);

        // Settings are loaded for this uin first, so saving keeps its other stored values.
        LoginSettings set = new LoginSettings();
        // 保存登录帐号
        set.loadFromPreferences(this, userInfo.getUin());
        // md5保存
        set.setMd5Pwd(userInfo.getPass_md5_1());
        // 记住密码
        set.setSavePwd(true);
        set.saveToPreferences(this);

        // The uin becomes both a known widget account and the last one used, and it is also added
        // to the recent-uin store.
        WidgetPrefs.addUin(this, userInfo.getUin());
        WidgetPrefs.setLastUseUin(this, userInfo.getUin());
        RecentUinStore store = new RecentUinStore();
        store.addUin(userInfo.getUin());

        // BuddyList
        resultExtraData.putExtra("buddyGroup", buddyList);

        finishWithResult(true, resultExtraData);
    }

    @Override
    public void onCancelled(AsyncResult<Void> result) {
        // Only a cancelled login returns RESULT_CANCELED.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onSuccess(AsyncResult<Void> result) {

    }

    @Override
    public void onFailure(AsyncResult<Throwable> result) {
        // On CMWAP or 3G WAP connections, the dialog offering network settings is shown instead of
        // finishing at once; the activity ends when that dialog is dismissed.
        if (DialogUtils.isCmwapConnected(this)) {
            showLoginFailedDialog(getResources().getString(R.string.login_cmwap_network));
        } else if (DialogUtils.isThreeGWapConnected(this)) {
            showLoginFailedDialog(getResources().getString(R.string.login_3gwap_network));
        } else {
            Throwable e = result.getValue();
            // Other errors keep the fallback message. A LoginException with code 0 gets a second
            // generic text; any other code uses the exception's message.
            String msg = "未知错误120";
            if (e instanceof LoginTask.LoginException) {
                int errorCode = ((LoginTask.LoginException) e).getErrorCode();
                if (errorCode == 0) {
                    msg = "未知错误119";
                } else {
                    msg = e.getMessage();
                }
            }
            finishWithError(msg);
        }
    }

    @Override
    public void onFinished(AsyncResult<Void> result) {
        loginTask = null;
    }

    @Override
    public void onInterrupted(AsyncResult<InterruptedException> result) {
        // Skips the error result when the activity is already finishing, so a result set by an
        // earlier path is kept.
        if (!this.isFinishing()) {
            finishWithError("未知错误121");
        }
    }

    @Override
    public void onProgress(AsyncResult<List<Integer>> result) {
    }

    @Override
    public void onStarted(AsyncResult<Void> result) {
    }
}
