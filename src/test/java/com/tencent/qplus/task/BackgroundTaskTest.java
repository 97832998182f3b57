/*
 * Drives BackgroundTask subclasses under Robolectric, where messages posted to the main looper
 * only run when the test idles it. Task records the thread doInBackground ran on and logs each
 * callback with whether it ran on the main looper. runToEnd polls until "finish" has been logged.
 * The tests cover a result, an error, a task cancelled before execute, and three tasks sharing
 * queue "q" that must complete in submission order.
 */
package com.tencent.qplus.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BackgroundTaskTest {

	private final List<String> events = new ArrayList<String>();
	/**
	 * Written by the worker thread in doInBackground and read by the test only after runToEnd has
	 * seen "finish".
	 */
	private Thread workThread;

	private class Task extends BackgroundTask<String, Void> {
		private final Exception failure;

		Task(Exception failure) {
			super(RuntimeEnvironment.getApplication());
			this.failure = failure;
		}

		@Override
		protected String doInBackground() throws Exception {
			workThread = Thread.currentThread();
			if (failure != null) {
				throw failure;
			}
			return "done";
		}

		@Override
		protected void onResult(String result) {
			events.add("result " + result + " on main " + (Looper.myLooper() == Looper.getMainLooper()));
		}

		@Override
		protected void onError(Throwable error) {
			events.add("error " + error.getMessage() + " on main " + (Looper.myLooper() == Looper.getMainLooper()));
		}

		@Override
		protected void onFinish() {
			events.add("finish");
		}
	}

	/**
	 * Each pass sleeps 10 ms to let the worker run, then idles the main looper so that posted
	 * callbacks execute. After 200 passes (about 2 s) it returns without failing, leaving the
	 * assertions to report a task that never finished.
	 */
	private void runToEnd(Task task) throws Exception {
		task.execute();
		for (int i = 0; i < 200 && !events.contains("finish"); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void resultAndErrorArriveOnTheUiThreadFromAWorkerThread() throws Exception {
		runToEnd(new Task(null));
		// Compares threads rather than loopers, because the worker thread has no looper of its
		// own.
		assertFalse(workThread == Looper.getMainLooper().getThread());
		assertEquals("result done on main true", events.get(0));
		assertEquals("finish", events.get(1));

		events.clear();
		runToEnd(new Task(new IllegalStateException("broken")));
		assertEquals("error broken on main true", events.get(0));
		assertEquals("finish", events.get(1));
	}

	@Test
	public void aCancelledTaskDeliversNoResult() throws Exception {
		Task task = new Task(null);
		// Cancelling before execute is expected to succeed and to mark the task as cancelled.
		assertTrue(task.cancel(true));
		assertTrue(task.isCancelled());
		task.execute();
		// Uses a fixed wait and a single idle, since no "finish" is awaited here. Only the absence
		// of a "result" event is checked, so "finish" or an error event may still appear.
		Thread.sleep(50);
		ShadowLooper.idleMainLooper();
		for (String event : events) {
			assertFalse(event, event.startsWith("result"));
		}
	}

	@Test
	public void tasksOfOneQueueRunOneAfterAnother() throws Exception {
		final List<String> order = new ArrayList<String>();
		for (final String name : new String[] { "a", "b", "c" }) {
			BackgroundTask<Void, Void> task = new BackgroundTask<Void, Void>(RuntimeEnvironment.getApplication()) {
				@Override
				protected Void doInBackground() throws Exception {
					// The 30 ms sleep gives a later task the chance to finish first if tasks on
					// queue "q" were not run one at a time.
					Thread.sleep(30);
					// Locked because the list is appended to from worker threads and read from the
					// test thread.
					synchronized (order) {
						order.add(name);
					}
					return null;
				}
			};
			task.setQueueName("q");
			task.execute();
		}
		// Polls for up to 100 passes of 20 ms, idling the main looper each time, until all three
		// names have been recorded.
		for (int i = 0; i < 100 && order.size() < 3; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("[a, b, c]", order.toString());
	}
}
