/*
 * On run, adds the poll thread's fileSession to the service's fileSessionAdapter. The field is
 * read when run executes, not when the task is built.
 */
package com.tencent.android.pad.im.service;

/**
 * A buddy offers a file: it goes into the list of offered files.
 */
class RecvFileTask implements Runnable {

	private final QQService.PollThread pollThread;

	RecvFileTask(QQService.PollThread pollThread) {
		this.pollThread = pollThread;
	}

	public void run() {
		pollThread.getService().fileSessionAdapter.add(pollThread.fileSession);
	}
}
