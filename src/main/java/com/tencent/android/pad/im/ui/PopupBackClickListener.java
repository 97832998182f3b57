/*
 * A click hides the button, loads fresh right-sliding animations with the widget as context, and
 * flips back to the first child, acting only on the button and flipper passed in at construction.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.tencent.android.pad.ResourceIds;

/**
 * Back button of the user widget popup: slides right back to the main page, page 0, and hides
 * itself there.
 */
class PopupBackClickListener implements View.OnClickListener {
    private final Button button;

    private final ViewFlipper flipper;

    final UserWidget widget;

    PopupBackClickListener(UserWidget widget, Button button, ViewFlipper viewFlipper) {
        this.widget = widget;
        this.button = button;
        this.flipper = viewFlipper;
    }

    @Override
    public void onClick(View v) {
        this.button.setVisibility(View.GONE);
        // The animations are set before setDisplayedChild so this switch slides rightward,
        // whatever direction the previous flip used.
        this.flipper.setInAnimation(AnimationUtils.loadAnimation(this.widget, ResourceIds.Anim.im_slide_in_right));
        this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this.widget, ResourceIds.Anim.im_slide_out_right));
        this.flipper.setDisplayedChild(0);
    }
}
