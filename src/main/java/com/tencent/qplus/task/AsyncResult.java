/*
 * Immutable carrier that BackgroundTask creates for every listener call, pairing the reporting
 * task with the single value of that step; both fields are final and are set only in the
 * constructor.
 */
package com.tencent.qplus.task;

/**
 * One outcome handed to a TaskRunner: the task it came from and the value (the result, the error,
 * the progress values, or null for start, cancel and finish).
 */
public class AsyncResult<T> {
    private final BackgroundTask<?, ?> source;
    private final T value;

    public AsyncResult(BackgroundTask<?, ?> source, T value) {
        this.source = source;
        this.value = value;
    }

    /**
     * The task that produced this result; null when the result was made outside a task.
     */
    public BackgroundTask<?, ?> getSource() {
        return source;
    }

    public T getValue() {
        return value;
    }
}
