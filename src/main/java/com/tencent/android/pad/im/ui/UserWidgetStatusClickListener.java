/*
 * Handles a click on one entry of the status list by applying the status stored in that view's
 * tag. It then redraws the status view, hides the back button and slides right back to page 0.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.log.Logger;

class UserWidgetStatusClickListener implements View.OnClickListener {
    private final Button button;

    private final ViewFlipper flipper;

    private final View statusView;

    final UserWidget widget;

    UserWidgetStatusClickListener(UserWidget widget2, View statusView2, Button button2, ViewFlipper viewFlipper) {
        this.widget = widget2;
        this.statusView = statusView2;
        this.button = button2;
        this.flipper = viewFlipper;
    }

    @Override
    public void onClick(View v) {
        try {
            // The view's tag must be an Integer status. A failed change is only logged, and the UI
            // below still shows the chosen status.
            ImManagerImpExt.getInstance().changeOnlineStatus((Integer) v.getTag());
        } catch (ImException e) {
            Logger.error("UserWidget", e);
        }
        this.widget.fillStatusView(this.statusView, (Integer) v.getTag());
        // The button shows only on secondary pages.
        this.button.setVisibility(View.GONE);
        // The right-hand animations mirror the left-hand ones used when the status page was
        // opened.
        this.flipper.setInAnimation(AnimationUtils.loadAnimation(this.widget, ResourceIds.Anim.im_slide_in_right));
        this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this.widget, ResourceIds.Anim.im_slide_out_right));
        this.flipper.setDisplayedChild(0);
    }
}
