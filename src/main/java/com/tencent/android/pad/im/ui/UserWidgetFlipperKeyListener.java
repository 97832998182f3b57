/*
 * Makes the back key return the UserWidget's ViewFlipper to page 0 from any other page.
 */
package com.tencent.android.pad.im.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewFlipper;

class UserWidgetFlipperKeyListener implements View.OnKeyListener {

    private final ViewFlipper flipper;

    final UserWidget widget;

    UserWidgetFlipperKeyListener(UserWidget widget2, ViewFlipper viewFlipper) {
        this.widget = widget2;
        this.flipper = viewFlipper;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            // On page 0 the case falls through to default and returns false, so back propagates;
            // on other pages it switches to page 0 and is consumed.
            case 4:
                if (this.flipper.getDisplayedChild() != 0) {
                    this.flipper.setDisplayedChild(0);
                    return true;
                }
            default:
                return false;
        }
    }
}
