/*
 * Declares the seven listener callbacks that BackgroundTask's execute and deliver invoke. It also
 * declares static helpers that reach the shared handler and pool through BackgroundTask, so tasks
 * and plain runnables use the same UI queue and worker threads.
 */
package com.tencent.qplus.task;

import android.os.Looper;

import java.util.List;

/**
 * Listener of a BackgroundTask: every call comes on the UI thread, in the order started, then
 * progress, then one of success, failure, cancelled or interrupted, then finished. The static
 * methods run plain Runnables on the UI thread or on a worker thread.
 */
public interface TaskRunner<V, T> {

    void onStarted(AsyncResult<Void> result);

    void onSuccess(AsyncResult<V> result);

    void onFailure(AsyncResult<Throwable> result);

    void onCancelled(AsyncResult<Void> result);

    void onInterrupted(AsyncResult<InterruptedException> result);

    void onProgress(AsyncResult<List<T>> result);

    void onFinished(AsyncResult<Void> result);

    /**
     * Binds the UI-thread handler to the main looper; post and postDelayed do it on first use too.
     */
    static void init() {
        // Can be called from any thread: the handler is bound to the main looper wherever it is
        // created, so this only makes that happen early.
        BackgroundTask.uiHandler();
    }

    static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Queues the runnable on the UI thread, even when called from the UI thread itself.
     */
    static void post(Runnable runnable) {
        // Runnables posted from one thread run in the order posted, sharing one queue with task
        // starts, progress and delivery.
        BackgroundTask.uiHandler().post(runnable);
    }

    static void postDelayed(Runnable runnable, long delayMillis) {
        BackgroundTask.uiHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Runs the runnable on a worker thread of the task pool.
     */
    static void runInBackground(Runnable runnable) {
        // A null queue name selects the cached pool, so these runnables run beside unqueued tasks
        // on the same daemon threads.
        BackgroundTask.executorFor(null).execute(runnable);
    }

    /**
     * A TaskRunner whose calls all do nothing; subclasses override the ones they need.
     */
    abstract class AsyncCallback<V, T> implements TaskRunner<V, T> {

        /**
         * AsyncCallback is nested in an interface and so is implicitly static and public; each
         * override below is empty.
         */
        @Override
        public void onStarted(AsyncResult<Void> result) {
        }

        @Override
        public void onSuccess(AsyncResult<V> result) {
        }

        @Override
        public void onFailure(AsyncResult<Throwable> result) {
        }

        @Override
        public void onCancelled(AsyncResult<Void> result) {
        }

        @Override
        public void onInterrupted(AsyncResult<InterruptedException> result) {
        }

        @Override
        public void onProgress(AsyncResult<List<T>> result) {
        }

        @Override
        public void onFinished(AsyncResult<Void> result) {
        }
    }
}
