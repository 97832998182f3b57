/*
 * Package-wide mutable call defaults. VideoSessionController reads displayWidth and displayHeight
 * from here.
 */
package com.tencent.IcuApp;

public class IcuConfig {
	static boolean audioEnabled = true;
	static boolean videoEnabled = true;
	static int localFps = 15;
	static int remoteFps = 15;
	static int displayWidth = 320;
	static int displayHeight = 240;
	static int cameraIndex = 1;
	static int cameraFacing = 0;
}
