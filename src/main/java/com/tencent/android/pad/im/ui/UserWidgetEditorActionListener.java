/*
 * Ends signature editing when the keyboard's done action fires, by clearing the field's focus and
 * hiding the soft keyboard.
 */
package com.tencent.android.pad.im.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.tencent.android.pad.paranoid.skin.QQEditText;
import com.tencent.android.pad.paranoid.utils.DialogUtils;

class UserWidgetEditorActionListener implements TextView.OnEditorActionListener {
    private final QQEditText editText;

    final UserWidget widget;

    UserWidgetEditorActionListener(UserWidget userWidget, QQEditText signatureEdit) {
        this.widget = userWidget;
        this.editText = signatureEdit;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 6 is EditorInfo.IME_ACTION_DONE; clearing focus fires the field's focus-change listener,
        // and returning false leaves default handling in place.
        if (actionId == 6) {
            this.editText.clearFocus();
            DialogUtils.hideSoftInputForView(this.editText);
        }
        return false;
    }
}
