/*
 * Producer threads call enqueue and some thread calls run, and both share the pending list. The
 * list's lock guards the list and flushScheduled together.
 */
package com.tencent.qplus.batch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects items and hands them over in batches. The first item queued after a flush asks the
 * subclass to schedule one (scheduleFlush); run takes everything queued so far and passes it to
 * processBatch in the order it came.
 */
public abstract class BatchQueue<T> implements Runnable {
    private final List<T> pending = new ArrayList<T>();
    private boolean flushScheduled;

    public BatchQueue() {
    }

    protected void enqueue(T... items) {
        boolean schedule;
        synchronized (pending) {
            pending.addAll(Arrays.asList(items));
            schedule = !flushScheduled;
            flushScheduled = true;
        }
        // scheduleFlush is called outside the lock, and only by the caller that found no flush
        // pending, so a burst of enqueues schedules one run.
        if (schedule) {
            scheduleFlush();
        }
    }

    /**
     * Arranges for run to be called later.
     */
    protected abstract void scheduleFlush();

    /**
     * Gets each batch, never empty, on the thread that calls run.
     */
    protected abstract void processBatch(List<T> items);

    @Override
    public void run() {
        List<T> batch;
        synchronized (pending) {
            batch = new ArrayList<T>(pending);
            pending.clear();
            // The flag is cleared inside the same lock, so an item added after this copy schedules
            // a fresh run instead of waiting with no run scheduled.
            flushScheduled = false;
        }
        if (!batch.isEmpty()) {
            processBatch(batch);
        }
    }
}
