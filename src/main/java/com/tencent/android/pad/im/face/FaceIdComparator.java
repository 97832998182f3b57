/*
 * Orders faces by ascending id using comparisons instead of subtraction, so large ids cannot
 * overflow; it sorts the emoticon tab's entries.
 */
package com.tencent.android.pad.im.face;

import java.util.Comparator;

class FaceIdComparator implements Comparator {
	final FacesPagerAdapter owner;

	FaceIdComparator(final FacesPagerAdapter this0) {
		owner = this0;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareFaceIds((Face) arg0, (Face) arg1);
	}

	public int compareFaceIds(Face f0, Face f1) {
		return f0.id < f1.id ? -1 : (f0.id == f1.id ? 0 : 1);
	}
}
