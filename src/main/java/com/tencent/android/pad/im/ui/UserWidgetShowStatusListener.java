/*
 * Handles a click on the status entry by calling add2u with 63, refreshing the status check marks
 * from the current IM status, then sliding left to page 1 and showing the back button.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.callback.ImManagerImpExt;

class UserWidgetShowStatusListener implements View.OnClickListener {
    private final Button button;

    private final ViewFlipper flipper;

    final UserWidget widget;

    UserWidgetShowStatusListener(UserWidget widget2, ViewFlipper viewFlipper, Button button2) {
        this.widget = widget2;
        this.flipper = viewFlipper;
        this.button = button2;
    }

    @Override
    public void onClick(View v) {
        this.widget.add2u((short) 63);
        // The checks are refreshed before the page slides in, so the list opens already marking
        // the current status.
        this.widget.updateStatusChecks(ImManagerImpExt.getInstance().getImStatus());
        this.flipper.setInAnimation(AnimationUtils.loadAnimation(this.widget, ResourceIds.Anim.im_slide_in_left));
        this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this.widget, ResourceIds.Anim.im_slide_out_left));
        // Page 1 is the status list; the back button shows on it.
        this.flipper.setDisplayedChild(1);
        this.button.setVisibility(View.VISIBLE);
    }
}
