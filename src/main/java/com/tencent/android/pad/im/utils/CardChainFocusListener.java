/*
 * Handles the keyboard's "next" action on the card fields by moving focus from mibao_card_1 to
 * mibao_card_2 and from mibao_card_2 to mibao_card_3. Any other action, or any other field, is
 * left to the default handling.
 */
package com.tencent.android.pad.im.utils;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;

class CardChainFocusListener implements TextView.OnEditorActionListener {
    private final View containerView;

    CardChainFocusListener(View containerView) {
        this.containerView = containerView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the "next" action is handled. For example, pressing "go" on the first field falls
        // through to the final return.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (v.getId() == ResourceIds.ViewIds.mibao_card_1) {
                TextView nextView = (TextView) containerView.findViewById(ResourceIds.ViewIds.mibao_card_2);
                nextView.requestFocus();
                // Returning true marks the action as consumed, so the editor does not also move
                // focus on its own.
                return true;
            } else if (v.getId() == ResourceIds.ViewIds.mibao_card_2) {
                TextView nextView = (TextView) containerView.findViewById(ResourceIds.ViewIds.mibao_card_3);
                nextView.requestFocus();
                return true;
            }
        }
        // Returning false lets the default editor behavior run, including on the last card field,
        // which has no successor.
        return false;
    }
}
