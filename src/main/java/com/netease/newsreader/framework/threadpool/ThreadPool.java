/*
 * Wraps Runnables and ThreadTasks in Task objects and hands them to one fixed-size executor whose
 * queue is a PriorityBlockingQueue, so waiting work leaves in Task's compareTo order. execute and
 * submit are the same entry points under two names. The Runnable and ThreadTask forms always use
 * NORMAL priority; the Task forms keep the task's own. The returned Task is the caller's handle
 * for cancel().
 */
package com.netease.newsreader.framework.threadpool;

import com.netease.newsreader.framework.threadpool.base.Task;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared background pool. Every submitted piece of work becomes a Task, which the
 * caller may keep to cancel it; queued tasks run by priority.
 */
public class ThreadPool {

    /**
     * One more thread than there are processors, with at least two: 4 cores give 5 threads, and 1
     * core gives 2.
     */
    private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors() + 1);

    /**
     * Core and maximum sizes are equal, so the unbounded queue never adds threads. Until POOL_SIZE
     * threads exist, each execute starts a thread with its task; after that, tasks wait in the
     * queue. Priority therefore orders only waiting tasks, and every element is a Task so the
     * queue can compare them.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE,
            30L, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NRThreadPool-" + count.incrementAndGet());
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    });

    static {
        // With core timeout on, threads idle for the 30 seconds set above end, so the pool can
        // shrink to none and starts threads again on demand.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public static Task execute(Runnable runnable) {
        return submit(runnable);
    }

    public static <T> Task execute(ThreadTask<T> task) {
        return submit(task);
    }

    public static Task execute(Task task) {
        return submit(task, task.getPriority());
    }

    public static Task submit(Runnable runnable) {
        return submit(new RunnableTask(runnable), Task.Priority.NORMAL);
    }

    public static <T> Task submit(ThreadTask<T> task) {
        return submit(new ThreadTaskWrapper<T>(task), Task.Priority.NORMAL);
    }

    public static Task submit(Task task) {
        return submit(task, task.getPriority());
    }

    /**
     * The priority is set before execute because the queue places a task by it on entry;
     * setPriority turns a null priority into NORMAL.
     */
    public static Task submit(Task task, Task.Priority priority) {
        task.setPriority(priority);
        EXECUTOR.execute(task);
        return task;
    }

    private static class RunnableTask extends Task {
        private final Runnable runnable;

        RunnableTask(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        protected void runTask() {
            // The cancel flag is checked only here, when a thread picks the task up; a cancel
            // after that does not stop the Runnable. A null Runnable makes the task do nothing.
            if (!isCancelled() && runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * Adapts a ThreadTask to BaseTask so that its onPostExecute runs on the main thread.
     * onCancelled is not passed on, so a cancelled ThreadTask gets no callback.
     */
    private static class ThreadTaskWrapper<T> extends BaseTask<T> {
        private final ThreadTask<T> task;

        ThreadTaskWrapper(ThreadTask<T> task) {
            this.task = task;
        }

        @Override
        protected T doInBackground() {
            return task.doInBackground();
        }

        @Override
        protected void onPostExecute(T result) {
            task.onPostExecute(result);
        }
    }
}
