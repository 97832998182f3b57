/*
 * Tracks editing of the signature field. On focus gained, it sets the active background and saves
 * the field's text in widget.cityName as a baseline. On focus lost, it restores the other
 * background and, if the text differs from that baseline, applies the new signature locally at
 * once. It then refreshes the widget and starts SignatureUpdateTask with the old signature for
 * rollback.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.skin.QQEditText;
import com.tencent.qplus.log.Logger;

class UserWidgetSignatureFocusListener implements View.OnFocusChangeListener {
    private final QQEditText editText;

    final UserWidget widget;

    UserWidgetSignatureFocusListener(UserWidget userWidget, QQEditText signatureEdit) {
        this.widget = userWidget;
        this.editText = signatureEdit;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Logger.d("texttext", "focus " + hasFocus);
        if (hasFocus) {
            v.setBackgroundResource(ResourceIds.DrawableIds.s0_browser_textfield);
            // cityName serves here as the baseline text that is compared when focus is lost.
            this.widget.cityName = ((QQEditText) v).getEditableText().toString();
            return;
        }
        v.setBackgroundResource(ResourceIds.DrawableIds.s0_browser_textfield2);
        String net = ((QQEditText) v).getEditableText().toString();
        // Unchanged text, such as "hi" back to "hi", sends nothing.
        if (!net.equals(this.widget.cityName)) {
            this.widget.add2u((short) 62);
            // The old signature is read before setSignature overwrites it, so SignatureUpdateTask
            // can restore it on failure.
            String oldSignature = ImManager.getMyQQInfo().getSignature();
            ImManager.getMyQQInfo().setSignature(net);
            this.widget.refreshUserInfo();
            new SignatureUpdateTask(this, this.widget, net, oldSignature, this.editText).execute();
        }
    }
}
