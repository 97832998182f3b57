/*
 * Holds a chat launch until the IM client is logged in. If it is already logged in, the chat opens
 * at once. Otherwise a cancelable progress dialog is shown and the activity registers for status
 * changes. Dimension 0 reaching at least 30 launches the chat, and value 0 closes the screen. The
 * listener is removed again in onDestroy, so it never outlives the activity.
 */
package com.tencent.android.pad.im.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.IcuApp.ICUDelegateImpl;
import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.im.DimensionListener;

public class PendingChatActivity extends SkinActivity implements DialogInterface.OnCancelListener, DimensionListener {
    /**
     * Set once the progress dialog has been created, so launchChatAndFinish dismisses it only if
     * it exists.
     */
    private boolean progressShowing;
    /**
     * 等候对话框标示
     */
    private static final int PROGRESS_DIALOG_ID = 100;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.v("PendingChatActivity", "oncreate");
        super.onCreate(savedInstanceState);
        if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {
            showDialog(PROGRESS_DIALOG_ID);
            ImManagerImpExt.getInstance().addStatusListener(this);
        } else {
            launchChatAndFinish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * If a video chat is running, a launch from an intent with the "weaklogin" extra shows a
     * failure toast and sends the task to the back. Any other launch returns to the video screen.
     * Without a video chat, ChatFrameActivity opens with this intent's extras. Both launches use a
     * new task, and this activity always finishes afterward.
     */
    private void launchChatAndFinish() {
        if (progressShowing) {
            dismissDialog(PROGRESS_DIALOG_ID);
        }
        if (ICUDelegateImpl.getInstance().isVideoChating()) {
            if (getIntent().hasExtra("weaklogin")) {
                Toast.makeText(this, ResourceIds.Strings.widget_start_chat_fail_av, Toast.LENGTH_SHORT).show();
                moveTaskToBack(true);
                finish();
                return;
            }
            DialogUtils.startActivityNewTask(this, ICUDelegateImpl.getInstance()
                    .getBackVideoIntent(this));
        } else {
            Intent intent = new Intent(this, ChatFrameActivity.class);
            intent.putExtras(this.getIntent());
            DialogUtils.startActivityNewTask(this, intent);
        }
        finish();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        if (id == PROGRESS_DIALOG_ID) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setMessage("请稍候...");
            progressDialog.setIndeterminate(true);
            // Canceling the dialog calls onCancel, which finishes the activity without launching
            // the chat.
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(this);
            progressShowing = true;
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
    
    @Override
    public void onDimensionChanged(int dimension, int value) {
        // The listener is removed before launching so later status changes cannot launch again.
        // Any value other than 0 below 30, or another dimension, leaves the screen waiting.
        if (value >= 30 && dimension == 0) {
            ImManagerImpExt.getInstance().removeStatusListener(this);
            launchChatAndFinish();
        } else if (value == 0) {
            ImManagerImpExt.getInstance().removeStatusListener(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        ImManagerImpExt.getInstance().removeStatusListener(this);
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }
}
