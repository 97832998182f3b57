/*
 * Drives one unit of work through a FutureTask. execute runs the start step on the UI thread,
 * hands the future to the shared cached pool or to a single-thread executor picked by queue name,
 * and may post a timeout that cancels it. When the future completes or is cancelled, its done hook
 * posts deliver to the main-looper handler. deliver reads the outcome with get and routes it to
 * the matching hook and listener call, always ending with onFinish and onFinished. The pool, the
 * queue map and the handler are static and shared by all tasks. The timeout and queue name are
 * read when execute runs, and the task name when the worker starts, so set them before execute.
 */
package com.tencent.qplus.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/**
 * Work that runs doInBackground on a worker thread and reports back on the UI thread. Each step
 * first calls the task's own hook (onPreExecute, onProgressUpdate, onResult, onError, onCancelled,
 * onInterrupted, onFinish) and then the listener, so a subclass overriding a hook does not stop
 * the listener from being told. Tasks with the same queue name run one after another in the order
 * they were executed; all others share a pool that grows as needed, so a task may wait on tasks it
 * starts itself.
 *
 * @param <V> the result of doInBackground
 * @param <T> the values passed through publishProgress
 */
public abstract class BackgroundTask<V, T> {
    /**
     * Every worker is a daemon thread, so pending work never keeps the process alive.
     */
    private static final ThreadFactory THREADS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "BackgroundTask");
            thread.setDaemon(true);
            return thread;
        }
    };
    private static final ExecutorService POOL = Executors.newCachedThreadPool(THREADS);
    /**
     * Read and written only inside the synchronized executorFor; an executor made for a name is
     * kept for every later task with that name.
     */
    private static final Map<String, ExecutorService> QUEUES = new HashMap<String, ExecutorService>();
    private static Handler uiHandler;

    public Context context;
    private TaskRunner<V, T> listener;
    private String taskName;
    private String queueName;
    private long timeout;
    private volatile int progress;
    /**
     * One future per task instance: FutureTask.run does nothing once the future has left its new
     * state, so the work itself runs at most once.
     */
    private final FutureTask<V> future;

    public BackgroundTask(Context context) {
        this.context = context;
        this.future = new FutureTask<V>(new Callable<V>() {
            @Override
            public V call() throws Exception {
                return runNamed();
            }
        }) {
            // done runs on whichever thread finished or cancelled the future; posting moves every
            // outcome to the UI thread, after any progress the worker posted earlier.
            @Override
            protected void done() {
                // Also called at once by cancel, before the work has ended.
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver();
                    }
                });
            }
        };
    }

    static synchronized Handler uiHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    /**
     * Example: two tasks with queue name "upload" get the same single-thread executor, so the
     * second starts only after the first's doInBackground returns; a null name shares the cached
     * pool, where tasks run side by side.
     */
    static synchronized Executor executorFor(String queueName) {
        if (queueName == null) {
            return POOL;
        }
        ExecutorService queue = QUEUES.get(queueName);
        if (queue == null) {
            queue = Executors.newSingleThreadExecutor(THREADS);
            QUEUES.put(queueName, queue);
        }
        return queue;
    }

    /**
     * Runs on the worker thread. The result goes to onResult, a thrown exception to onError (or to
     * onInterrupted for an InterruptedException).
     */
    protected abstract V doInBackground() throws Exception;

    /**
     * Starts the task: onPreExecute and the listener's onStarted run on the UI thread (at once when
     * called there), then doInBackground runs on a worker thread.
     */
    public void execute() {
        // On the UI thread this runs before the work is submitted. From another thread it is
        // posted first, so onStarted still reaches the handler queue before the later delivery
        // post, though doInBackground may begin before onPreExecute.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                onPreExecute();
                if (listener != null) {
                    listener.onStarted(new AsyncResult<Void>(BackgroundTask.this, null));
                }
            }
        });
        executorFor(queueName).execute(future);
        if (timeout > 0) {
            // The timer counts from execute, so time spent waiting in a named queue counts toward
            // the timeout.
            TaskRunner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A task still running when the timeout ends is cancelled and interrupted.
                    if (!future.isDone()) {
                        // The cancel makes deliver see a CancellationException, so the task
                        // reports onCancelled, not onInterrupted.
                        cancel(true);
                    }
                }
            }, timeout);
        }
    }

    /**
     * Executes the task after the delay, unless it has been cancelled by then.
     */
    public void executeDelayed(long delayMillis) {
        // If cancel is called during the delay, the future is already done, so onCancelled and
        // onFinish are delivered even though execute never runs.
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isCancelled()) {
                    execute();
                }
            }
        }, delayMillis);
    }

    /**
     * A task cancelled before it starts never runs doInBackground; either way onCancelled follows
     * on the UI thread.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Returns true only for the first cancel of a future that has not completed; with
        // mayInterruptIfRunning the worker is interrupted, and whatever doInBackground returns
        // afterwards is dropped.
        return future.cancel(mayInterruptIfRunning);
    }

    public boolean isCancelled() {
        return future.isCancelled();
    }

    /**
     * Waits for doInBackground to end and returns its result; its exception comes wrapped in an
     * ExecutionException.
     */
    public V getResult() throws InterruptedException, ExecutionException {
        // Blocks the calling thread; on the UI thread this also holds back the posted delivery
        // until the work ends. A cancelled task throws CancellationException here.
        return future.get();
    }

    /**
     * Hands the values to onProgressUpdate and the listener's onProgress on the UI thread.
     */
    protected void publishProgress(T... values) {
        // Arrays.asList wraps the varargs array without copying, so a caller that passes its own
        // array and changes it afterwards changes what the UI thread sees.
        final List<T> list = Arrays.asList(values);
        // Each call is its own post on the same handler, so updates arrive in call order and ahead
        // of the delivery that done posts later.
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(list);
                if (listener != null) {
                    listener.onProgress(new AsyncResult<List<T>>(BackgroundTask.this, list));
                }
            }
        });
    }

    public void setListener(TaskRunner<V, T> listener) {
        this.listener = listener;
    }

    /**
     * Names the worker thread while this task runs on it.
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * Tasks given the same queue name run one at a time, in the order they were executed.
     */
    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    /**
     * After this many milliseconds from execute a task that has not ended is cancelled; 0 means no
     * limit.
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    /**
     * Records how far the work has got, as a percentage; may be called from the worker thread.
     */
    protected void setProgress(int progress) {
        this.progress = progress;
    }

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(List<T> values) {
    }

    protected void onResult(V result) {
    }

    protected void onError(Throwable error) {
    }

    protected void onCancelled() {
    }

    protected void onInterrupted(InterruptedException exception) {
    }

    /**
     * Called last, after the result, the error, the cancel or the interrupt.
     */
    protected void onFinish() {
    }

    /**
     * The finally restores the pool thread's old name even when doInBackground throws, so a reused
     * thread does not carry this task's name into the next task.
     */
    private V runNamed() throws Exception {
        if (taskName == null) {
            return doInBackground();
        }
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(taskName);
        try {
            return doInBackground();
        } finally {
            thread.setName(oldName);
        }
    }

    /**
     * Runs on the UI thread after the future is done. Example: doInBackground throws an
     * IOException, get wraps it in an ExecutionException, and the calls are onError, onFailure,
     * onFinish, onFinished. The finally makes the last two follow every branch, including the
     * early returns. An exception from a hook still runs the finally before it propagates.
     */
    private void deliver() {
        try {
            V result;
            try {
                result = future.get();
            } catch (CancellationException e) {
                onCancelled();
                if (listener != null) {
                    listener.onCancelled(new AsyncResult<Void>(this, null));
                }
                return;
            } catch (ExecutionException e) {
                Throwable error = e.getCause();
                // Only an InterruptedException thrown by doInBackground itself lands here; an
                // interrupt caused by cancel(true) leaves the future cancelled, which goes to the
                // CancellationException branch.
                if (error instanceof InterruptedException) {
                    onInterrupted((InterruptedException) error);
                    if (listener != null) {
                        listener.onInterrupted(new AsyncResult<InterruptedException>(this, (InterruptedException) error));
                    }
                } else {
                    onError(error);
                    if (listener != null) {
                        listener.onFailure(new AsyncResult<Throwable>(this, error));
                    }
                }
                return;
            } catch (InterruptedException e) {
                // The future is already done here, so get does not wait.
                return;
            }
            onResult(result);
            if (listener != null) {
                listener.onSuccess(new AsyncResult<V>(this, result));
            }
        } finally {
            onFinish();
            if (listener != null) {
                listener.onFinished(new AsyncResult<Void>(this, null));
            }
        }
    }

    private static void runOnUi(Runnable runnable) {
        if (TaskRunner.isUiThread()) {
            runnable.run();
        } else {
            TaskRunner.post(runnable);
        }
    }
}
