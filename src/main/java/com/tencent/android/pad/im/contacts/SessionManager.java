/*
 * One worker thread runs submitted checks in the order they arrive, so two session checks never
 * overlap.
 */
package com.tencent.android.pad.im.contacts;

import com.google.inject.Singleton;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the checks of the sync account's session one after another, off the UI thread.
 */
@Singleton
public class SessionManager {

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public void submit(Runnable task) {
		executor.submit(task);
	}
}
