/*
 * Drops focus from the signature field and hides the soft keyboard when any other view it watches
 * is touched.
 */
package com.tencent.android.pad.im.ui;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.android.pad.paranoid.skin.QQEditText;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.log.Logger;

class UserWidgetTouchOutsideListener implements View.OnTouchListener {
    private final QQEditText editText;

    final UserWidget widget;

    UserWidgetTouchOutsideListener(UserWidget userWidget, QQEditText signatureEdit) {
        this.widget = userWidget;
        this.editText = signatureEdit;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.d("texttext", "touch");
        // A touch on the field itself keeps its focus, and returning false lets every touch
        // continue to its normal handling.
        if (!v.equals(this.editText)) {
            this.editText.clearFocus();
            DialogUtils.hideSoftInputForView(this.editText);
        }
        return false;
    }
}
