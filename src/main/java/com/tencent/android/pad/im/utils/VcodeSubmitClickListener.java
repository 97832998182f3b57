/*
 * Submits the typed verification code. Blank input shows a toast and marks the dialog with false.
 * Any other input marks it with true, dismisses it, and hands the trimmed code and the first
 * stored argument to the callback.
 */
package com.tencent.android.pad.im.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.log.Logger;

class VcodeSubmitClickListener implements DialogInterface.OnClickListener {

    private final EditText text;
    private final Context context;
    private final VerifyDialogs.VerifyCodeCallback callback;
    private final Object[] args;

    VcodeSubmitClickListener(EditText text, Context context, VerifyDialogs.VerifyCodeCallback callback, Object[] args) {
        super();
        this.text = text;
        this.context = context;
        this.callback = callback;
        this.args = args;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Whitespace-only input counts as blank; e.g. three spaces trim to length 0 and bring up
        // the toast.
        if ((text.getText().toString().equals("")) || (text.getText().toString().trim().length() <= 0)) {
            Toast.makeText(context, "验证码不能为空!", Toast.LENGTH_SHORT).show();
            DialogUtils.setDialogShowingNoDismiss(dialog, false);
        } else {
            DialogUtils.setDialogShowingNoDismiss(dialog, true);
            String code = text.getEditableText().toString().trim();
             dialog.dismiss();
            try {
                // args[0] must hold a Pair array or the cast throws; that exception and any thrown
                // by the callback are only logged, and by then the dialog is already dismissed.
                callback.onCodeEntered(code, (Pair[]) args[0]);
            } catch (Exception e) {
                Logger.e("vcode", "hand in vcode error", e);
            }
        }
    }
}
