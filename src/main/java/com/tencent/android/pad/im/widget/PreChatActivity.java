/*
 * Logs in with a stored account behind a progress dialog, then hands the session to the IM service
 * and fires the widget's pending intent. onCreate picks a relogin or a fresh login from the intent
 * extras; onNewIntent cancels any running task and always starts a fresh login. The LoginTask
 * reports back through the LoginListener callbacks. Every ending path (complete, failure,
 * interruption, cancel) finishes the activity, and onFinished clears the task reference.
 */
package com.tencent.android.pad.im.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.utils.LoginTask;
import com.tencent.android.pad.imservice.PadImManagerService;
import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.conn.LoginUser;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.service.BaseQQInfoExt;
import com.tencent.qplus.service.BuddyListExt;
import com.tencent.qplus.service.DiscussListExt;
import com.tencent.qplus.service.GroupListExt;
import com.tencent.qplus.service.ImManagerService;

import java.util.List;

public class PreChatActivity extends Activity implements LoginTask.LoginListener {

    /**
     * Extra holding the PendingIntent that is sent once login succeeds.
     */
    public final static String PENDING_INTENT_EXTRA = "pending_intent";
    /**
     * Boolean extra that makes onCreate choose reLogin over loginFresh.
     */
    public final static String RELOGIN_EXTRA        = "relogin";
    public static final String USER_INFO_EXTRA      = "userInfo";

    LoginTask                  loginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.v("PreChatActivity", "onCreate");
        showProgress();
        UserInfo info = getIntent().getParcelableExtra(USER_INFO_EXTRA);
        if (getIntent().getBooleanExtra(RELOGIN_EXTRA, false)) {
            reLogin(info);
        } else {
            loginFresh(info);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so the extras read here and in onLoginComplete come from the
        // new request.
        setIntent(intent);
        Logger.v("PreChatActivity", "onNewIntent");
        showProgress();
        UserInfo info = getIntent().getParcelableExtra(USER_INFO_EXTRA);
        // Cancels any earlier login, so its callbacks do not race the new one.
        if (loginTask != null) {
            loginTask.cancel(false);
        }
        loginFresh(info);
    }

    protected void showProgress() {
        showDialog(0);
    }

    /**
     * dismissDialog throws when dialog 0 is not showing, for example when a callback arrives after
     * the dialog is gone, so the exception is ignored.
     */
    protected void dismissProgress() {
        try {
            dismissDialog(0);
        } catch (Exception e) {
        }
    }

    /**
     * Every dialog id gets the same cancelable progress dialog; PreChatCancelListener handles a
     * cancel.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog loginDialog = new ProgressDialog(this);
        loginDialog.setMessage(getText(R.string.widget_start_chat));
        loginDialog.setIndeterminate(true);
        loginDialog.setCancelable(true);
        loginDialog.setOnCancelListener(new PreChatCancelListener(this));
        return loginDialog;
    }

    /**
     * Whatever activity this one started, its return ends this activity too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    /**
     * Builds a LoginUser from the stored uin, first-stage password hash and skey, with fixed step,
     * password type and status codes, and runs it through PreChatLoginTask.
     */
    private void loginFresh(UserInfo info) {
        LoginUser user = new LoginUser();
        user.loginStep = 11;
        user.passwordType = 5;
        user.userUin = info.getUin();
        user.password = info.getPass_md5_1();
        user.skey = info.getSkey();
        user.status = 40;

        loginTask = new PreChatLoginTask(this, user, this);
        loginTask.execute();
    }

    /**
     * Runs the plain LoginTask with the uin and password hash instead of the skey-based login.
     */
    private void reLogin(UserInfo info) {
        loginTask = new LoginTask(this, info.getUin(), info.getPass_md5_1(), 102, true, this);
        loginTask.execute();
    }

    @Override
    public void onProgress(AsyncResult<List<Integer>> result) {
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
    public void onLoginComplete(LoginUser user, UserInfo info, BaseQQInfoExt baseQQInfoExt, Bitmap bitmap, BuddyListExt buddyList, GroupListExt groupList,
            DiscussListExt discussList, boolean isFirstLogin, boolean sameAccount) {
        StatReporter.getInstance().recordLogin(info.getUin(), isFirstLogin);
        dismissProgress();

        // Clears the widget's unread count before the service takes over.
        MessageWidget.setUnreadCount(PreChatActivity.this, 0);

        Intent serviceIntent = new Intent();
        serviceIntent.setClassName(PreChatActivity.this, PadImManagerService.class.getName());
        // Self info is always published to the service's static fields. The base info and the
        // buddy, group and discuss lists are replaced only when the account changed; for the same
        // account the existing ones are kept.
        ImManagerService.sSelfInfo = info;
        if (!sameAccount) {
            ImManagerService.sBaseQQInfo = baseQQInfoExt;
            ImManagerService.sBuddyList = buddyList;
            ImManagerService.sGroupList = groupList;
            ImManagerService.sDiscussList = discussList;
        }

        serviceIntent.putExtra("head", bitmap);
        // This flag tells the service whether the same account logged in again.
        serviceIntent.putExtra(RELOGIN_EXTRA, sameAccount);
        serviceIntent.putExtra("loginStatus", LoginFacade.toStatusCode(user.status));
        startService(serviceIntent);

        // 来自widget的intent指定的好友已经被删除
        if (getIntent().hasExtra("fuin")
                && (null == buddyList.findBuddyInfo(getIntent().getStringExtra("fuin")))) {
            // Reached when the widget asked for a chat with a friend (fuin) who is missing from
            // the new buddy list. The user is told, the widget entry for that uin is refreshed,
            // and the pending intent is never sent.
            Toast.makeText(PreChatActivity.this, "好友已经被删除", Toast.LENGTH_SHORT).show();
            MessageWidget.refreshAccount(this, getIntent().getStringExtra("fuin"), info.getUin());
            finish();
            return;
        }

        // The pending intent is sent with an empty fill-in intent. A cancelled one is ignored, and
        // the activity still finishes.
        PendingIntent pIntent = getIntent().getParcelableExtra(PENDING_INTENT_EXTRA);
        Logger.v("PreChatActivity", "succeeded ");
        if (pIntent != null) {
            try {
                pIntent.send(PreChatActivity.this, 0, new Intent());
            } catch (PendingIntent.CanceledException ex) {
                // Nothing to do
            }
        }
        finish();
    }

    @Override
    public void onCancelled(AsyncResult<Void> result) {
        finish();
    }

    @Override
    public void onSuccess(AsyncResult<Void> result) {
    }

    @Override
    public void onFailure(AsyncResult<Throwable> result) {
        // Non-LoginException errors keep the fallback message. A LoginException with code 0 gets a
        // second generic message, and any other code shows the exception's own message.
        Throwable e = result.getValue();
        String msg = "未知错误117";
        if (e instanceof LoginTask.LoginException) {
            int errorCode = ((LoginTask.LoginException) e).getErrorCode();
            if (errorCode == 0) {
                msg = "未知错误116";
            } else {
                msg = e.getMessage();
            }
        }
        Toast.makeText(PreChatActivity.this, msg, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onFinished(AsyncResult<Void> result) {
        // Cleared here so that onNewIntent does not cancel a task that has already ended.
        loginTask = null;
    }

    @Override
    public void onInterrupted(AsyncResult<InterruptedException> result) {
        Toast.makeText(PreChatActivity.this, "未知错误118", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onStarted(AsyncResult<Void> result) {
    }

}
