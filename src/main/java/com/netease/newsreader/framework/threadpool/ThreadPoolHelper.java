/*
 * Forwards to ThreadPool.execute. A ThreadPoolTask takes the ThreadTask overload, so it runs at
 * NORMAL priority with its result delivered on the main thread.
 */
package com.netease.newsreader.framework.threadpool;

import com.netease.newsreader.framework.threadpool.base.Task;

/**
 * Entry points into ThreadPool under another name.
 */
public class ThreadPoolHelper {

    public static Task execute(Runnable runnable) {
        return ThreadPool.execute(runnable);
    }

    public static <T> Task executeTask(ThreadPoolTask<T> task) {
        return ThreadPool.execute(task);
    }
}
