/*
 * Sends a changed signature to the server off the UI thread. UserWidgetSignatureFocusListener has
 * already shown the new text before this task starts. On failure, onError puts the old signature
 * back into the stored profile, the edit field and the widget, then shows a toast. The caller must
 * therefore capture oldSignature before applying the new one.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.widget.Toast;

import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.skin.QQEditText;
import com.tencent.qplus.task.BackgroundTask;

class SignatureUpdateTask extends BackgroundTask {
    final UserWidgetSignatureFocusListener outer;

    private final QQEditText editText;

    private final String newSignature;

    private final String oldSignature;

    SignatureUpdateTask(UserWidgetSignatureFocusListener userWidgetSignatureFocusListener, Context context, String newText, String oldText, QQEditText signatureEdit) {
        super(context);
        this.outer = userWidgetSignatureFocusListener;
        this.newSignature = newText;
        this.oldSignature = oldText;
        this.editText = signatureEdit;
    }

    @Override
    protected Object doInBackground() throws Exception {
        return modifySignature2();
    }

    /**
     * A false result from the server becomes an exception so that onError restores the old
     * signature.
     */
    protected Void modifySignature2() throws Exception {
        if (ImManagerImpExt.getInstance().modifySignature(this.newSignature)) {
            return null;
        }
        throw new Exception();
    }

    @Override
    protected void onError(Throwable error) {
        // The rollback runs before super.onError, so the old text is back on screen before any
        // shared error handling.
        ImManager.getMyQQInfo().setSignature(this.oldSignature);
        this.editText.setText(this.oldSignature);
        this.outer.widget.refreshUserInfo();
        Toast.makeText(this.outer.widget, "修改签名失败", Toast.LENGTH_LONG).show();
        super.onError(error);
    }
}
