/*
 * Calling getInstance when resources are ready creates the manager, or rebuilds it after an
 * account switch.
 */
package com.tencent.android.pad.im.face;

import com.tencent.android.pad.paranoid.desktop.DesktopFaceManager;

class FaceManagerCallback implements DesktopFaceManager.ReloadListener {

	@Override
	public void onResourcesReady() {
		FaceManager.getInstance();
	}

}
