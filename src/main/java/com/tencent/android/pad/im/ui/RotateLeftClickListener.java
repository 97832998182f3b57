/*
 * Handles a click on the rotate-left button: it sets the button's background to a left-rotate
 * drawable and asks the camera activity to animate to its current rotation minus 90.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.android.pad.ResourceIds;

class RotateLeftClickListener implements android.view.View.OnClickListener {

    final CameraActivity cameraActivity;

    RotateLeftClickListener(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public void onClick(View view) {
        view.setBackgroundResource(ResourceIds.DrawableIds.s0_cam_left0);
        this.cameraActivity.animateRotation(this.cameraActivity.rotation - 90);
    }
}
