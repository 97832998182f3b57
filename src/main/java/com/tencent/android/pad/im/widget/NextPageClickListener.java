/*
 * Switches the title to the account step text and advances the step flipper by one child, so it
 * relies on the account page coming directly after the tip page.
 */
package com.tencent.android.pad.im.widget;

import android.view.View;

/**
 * The tip page's button moves on to the account page.
 */
class NextPageClickListener implements View.OnClickListener {
    final MessageWidgetConfigure configure;

    NextPageClickListener(MessageWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onClick(View v) {
        configure.titleView.setText(MessageWidgetConfigure.TITLE_INPUT_ACCOUNT_STEP);
        configure.stepFlipper.showNext();
    }
}
