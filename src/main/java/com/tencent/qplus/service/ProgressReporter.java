/*
 * Runnable that ChatFacade.ProgressForwarder posts through TaskRunner to deliver one percentage to
 * its listener. It logs the forwarder's current progress, which may already be higher, and reports
 * the percent that was captured when it was posted.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.log.Logger;

class ProgressReporter implements Runnable {
	final ChatFacade.ProgressForwarder forwarder;
	private final int percent;

	ProgressReporter(ChatFacade.ProgressForwarder forwarder, int percent) {
		this.forwarder = forwarder;
		this.percent = percent;
	}

	@Override
	public void run() {
		Logger.d("IImageUploadProcessListener", "" + this.forwarder.progress);
		this.forwarder.listener.onProgress(this.percent);
	}
}
