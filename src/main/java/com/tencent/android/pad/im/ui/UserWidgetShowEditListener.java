/*
 * Handles a click on the edit entry by showing the back button and sliding the UserWidget's
 * ViewFlipper left to page 2.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.tencent.android.pad.ResourceIds;

class UserWidgetShowEditListener implements View.OnClickListener {
    private final Button button;

    private final ViewFlipper flipper;

    final UserWidget widget;

    UserWidgetShowEditListener(UserWidget widget2, Button button2, ViewFlipper viewFlipper) {
        this.widget = widget2;
        this.button = button2;
        this.flipper = viewFlipper;
    }

    @Override
    public void onClick(View v) {
        // Shows the back button and slides left to page 2, the edit page.
        this.button.setVisibility(View.VISIBLE);
        // The animations must be set before setDisplayedChild, because the flipper animates with
        // whatever is set at the moment of the switch.
        this.flipper.setInAnimation(AnimationUtils.loadAnimation(this.widget, ResourceIds.Anim.im_slide_in_left));
        this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this.widget, ResourceIds.Anim.im_slide_out_left));
        this.flipper.setDisplayedChild(2);
    }
}
