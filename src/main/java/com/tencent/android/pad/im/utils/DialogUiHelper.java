/*
 * Dialog helpers: one picks ViewFlipper animations from the direction of a page change, and the
 * other turns a dialog into a system alert window before showing it.
 */
package com.tencent.android.pad.im.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.tencent.android.pad.ResourceIds;

public class DialogUiHelper {

    /**
     * A higher target index slides left, a lower one slides right, and an equal one fades; e.g.
     * from 0 to 2 loads im_slide_in_left and im_slide_out_left.
     */
    public static void setSlideAnimation(Context context, ViewFlipper flipper, int from, int to) {
        if (to > from) {
            flipper.setInAnimation(AnimationUtils.loadAnimation(context, ResourceIds.Anim.im_slide_in_left));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(context, ResourceIds.Anim.im_slide_out_left));
        } else if (to < from) {
            flipper.setInAnimation(AnimationUtils.loadAnimation(context, ResourceIds.Anim.im_slide_in_right));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(context, ResourceIds.Anim.im_slide_out_right));
        } else {
            flipper.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        }
    }

    public static Dialog showAdjustedDialog(final Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A system alert window with no token can appear without an activity window; showing it
        // needs the system alert window permission.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.token = null;
        params.flags = 33056;
        // Pans the window instead of resizing it when the soft keyboard opens.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        window.setAttributes(params);
        // The attributes are set before show so the window opens with them; the same dialog is
        // returned for chaining.
        dialog.show();
        return dialog;
    }
}
