/*
 * When run, scrolls the given ExplandButtonGroup to its end.
 */
package com.tencent.android.pad.paranoid.ui;

class ExpandStartRunnable implements Runnable {

	final ExplandButtonGroup group;

	ExpandStartRunnable(ExplandButtonGroup group) {
		this.group=group;
	}

	@Override
	public void run() {
		group.scrollToEnd();
	}

}
