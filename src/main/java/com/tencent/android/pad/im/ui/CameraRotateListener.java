/*
 * Rotates the camera preview a quarter turn on each click: it swaps the clicked view's background,
 * then asks CameraActivity to animate to its current rotation plus 90 degrees.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.android.pad.ResourceIds;

class CameraRotateListener implements View.OnClickListener {
	final CameraActivity activity;

	CameraRotateListener(CameraActivity paramCameraActivity) {
		activity = paramCameraActivity;
	}

	@Override
	public void onClick(View paramView) {
		paramView.setBackgroundResource(ResourceIds.DrawableIds.s0_cam_right0);
		activity.animateRotation(activity.rotation + 90);
	}
}
