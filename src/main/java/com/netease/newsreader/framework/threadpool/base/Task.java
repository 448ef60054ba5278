/*
 * A priority, a cancel flag and a construction sequence together decide a task's place in
 * ThreadPool's priority queue. run only calls runTask, and each subclass reads isCancelled itself.
 */
package com.netease.newsreader.framework.threadpool.base;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A unit of work for the ThreadPool. Tasks of a higher priority leave the queue first, tasks of
 * the same priority in the order they were submitted. A cancelled task that has not started does
 * not run.
 */
public abstract class Task implements Runnable, Comparable<Task> {

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    /**
     * Shared by all tasks, so each Task gets a distinct number in the order tasks are constructed.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final long sequence = SEQUENCE.getAndIncrement();
    private volatile Priority priority = Priority.NORMAL;
    private volatile boolean cancelled;

    public Task setPriority(Priority priority) {
        this.priority = priority == null ? Priority.NORMAL : priority;
        return this;
    }

    public Priority getPriority() {
        return priority;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public final void run() {
        runTask();
    }

    /**
     * Runs on a pool thread.
     */
    protected abstract void runTask();

    @Override
    public int compareTo(Task other) {
        if (priority != other.priority) {
            // A higher ordinal sorts first: this HIGH (2) against other NORMAL (1) gives 1 - 2 =
            // -1, so the HIGH task leaves the queue first.
            return other.priority.ordinal() - priority.ordinal();
        }
        // Ties go by construction order, not by submit time; comparing rather than subtracting the
        // longs avoids overflow.
        return sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1);
    }
}
