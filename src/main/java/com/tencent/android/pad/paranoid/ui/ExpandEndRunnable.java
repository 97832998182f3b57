/*
 * When run, scrolls the given ExplandButtonGroup back to its start.
 */
package com.tencent.android.pad.paranoid.ui;

class ExpandEndRunnable implements Runnable {

	final ExplandButtonGroup group;

	ExpandEndRunnable(ExplandButtonGroup group) {
		this.group=group;
	}

	@Override
	public void run() {
		group.scrollToStart();
	}

}
