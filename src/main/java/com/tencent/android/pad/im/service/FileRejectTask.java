/*
 * Finds the offered file in the service's fileSessionAdapter by its lcId and removes it. An
 * unknown id, such as one already removed, is ignored.
 */
package com.tencent.android.pad.im.service;

import com.tencent.android.pad.account.FileSession;

/**
 * The buddy has withdrawn a file it offered: it leaves the list of offered files.
 */
class FileRejectTask implements Runnable {

	private final QQService.PollThread pollThread;

	private final int lcId;

	FileRejectTask(QQService.PollThread pollThread, int lcId) {
		this.pollThread = pollThread;
		this.lcId = lcId;
	}

	public void run() {
		QQService service = pollThread.getService();
		FileSession session = service.fileSessionAdapter.findItemBySessionId(lcId);
		if (session != null) {
			service.fileSessionAdapter.remove(session);
		}
	}
}
