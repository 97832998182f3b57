/*
 * Moves keyboard focus to the mibao_card_3 field once this card field holds at least two
 * characters, continuing the chain that starts at the first field.
 */
package com.tencent.android.pad.im.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;

class Card2AutoAdvance implements TextWatcher {
    private final View containerView;

    Card2AutoAdvance(View containerView) {
        this.containerView = containerView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This check runs after every edit, so any change that leaves two or more characters moves
        // focus again. Shorter text keeps the focus here.
        if (s.length() >= 2) {
            TextView nextView = (TextView) containerView.findViewById(ResourceIds.ViewIds.mibao_card_3);
            nextView.requestFocus();
        }
    }
}
