/*
 * Runs queued Runnables one at a time on the looper thread where the queue was built. A plain task
 * is run by a handler message, while a task wrapped by postIdle waits for an IdleHandler callback.
 * After each task, the finally block schedules the head of the list, so order is kept and at most
 * one task runs at once.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.util.LinkedList;

public class RunnableQueue {
	
	private LinkedList<Runnable> pendingTasks = new LinkedList<Runnable>();
	private MessageQueue messageQueue;
	private QueueHandler idleHandler;
	private boolean running;
	
	/**
	 * 生成一个这个类的实例。
	 */
	public RunnableQueue() {
		messageQueue = Looper.myQueue();
		idleHandler = new QueueHandler();
	}
	
	/**
	 * 无论当前UI线程忙不忙，都尽快执行一个任务
	 * 
	 * @param runnable 需要执行的任务
	 */
	public void post(Runnable runnable) {
		synchronized(pendingTasks) {
			pendingTasks.add(runnable);
			// Schedules only when the list was empty and nothing is running; otherwise the running
			// task's finally picks this one up.
			if (pendingTasks.size() == 1 && !running) {
				scheduleNext();
			}
		}
	}
	
	/**
	 * 仅当UI线程空闲的时候才执行一个任务
	 *
	 * @param runnable 需要执行的任务
	 */
	public void postIdle(Runnable runnable) {
		post(new IdleRunnable(runnable));
	}
	
	/**
	 * 取消某个尚未开始的任务。
	 * @param runnable 取消的任务
	 */
	public void removeTask(Runnable runnable) {
		synchronized (pendingTasks) {
			// Removes every copy if the same runnable was posted more than once.
			while(pendingTasks.remove(runnable)) {
				;
			}
		}
	}
	
	/**
	 * 取消所有尚未开始的任务
	 */
	public void cancel() {
		synchronized(pendingTasks) {
			pendingTasks.clear();
		}
	}
	
	void scheduleNext() {
		if (pendingTasks.size() > 0) {
			Runnable next = pendingTasks.getFirst();
			if (next instanceof IdleRunnable) {
				messageQueue.addIdleHandler(idleHandler);
			} else {
				idleHandler.sendEmptyMessage(1);
			}
		}
	}
	
	private class IdleRunnable implements Runnable {

		Runnable task;
		
		IdleRunnable(Runnable task) {
			this.task = task;
		}
		
		public void run() {
			task.run();
		}
		
	}
	
	private class QueueHandler extends Handler implements MessageQueue.IdleHandler {
		
		@Override
		public void handleMessage(Message msg) {
			Runnable runnable = null;
			synchronized(pendingTasks) {
				// The list may have been emptied by cancel or removeTask after scheduling.
				if (pendingTasks.size() == 0) {
					return;
				}
				runnable = pendingTasks.removeFirst();
				running = true;
			}
			try {
				runnable.run();
			} finally {
				synchronized(pendingTasks) {
					running = false;
					scheduleNext();
				}
			}
		}
		
		public boolean queueIdle() {
			handleMessage(null);
			// Returning false unregisters the idle handler after one task; scheduleNext registers
			// it again for the next idle task.
			return false;
		}
		
	}

}
