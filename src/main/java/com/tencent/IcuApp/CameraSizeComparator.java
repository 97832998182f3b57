/*
 * Orders Camera.Size objects by pixel area, so an ascending sort puts the smallest size first.
 */
package com.tencent.IcuApp;

import android.hardware.Camera;

import java.util.Comparator;

class CameraSizeComparator implements Comparator {
	final LocalView view;

	CameraSizeComparator(LocalView lv) {
		view = lv;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareSizes((Camera.Size) lhs, (Camera.Size) rhs);
	}

	public int compareSizes(Camera.Size lhs, Camera.Size rhs) {
		int lp = lhs.width * lhs.height;
		int rp = rhs.width * rhs.height;
		// For example, 320x240 (76800) against 640x480 (307200) returns -230400.
		return lp - rp;
	}

}
