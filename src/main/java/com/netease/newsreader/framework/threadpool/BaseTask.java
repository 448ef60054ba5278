/*
 * Carries a result from a pool thread to the main thread through one Handler on the main Looper,
 * and checks the cancel flag both before the work and on delivery.
 */
package com.netease.newsreader.framework.threadpool;

import android.os.Handler;
import android.os.Looper;

import com.netease.newsreader.framework.threadpool.base.Task;

/**
 * A task whose doInBackground runs on a pool thread and whose result is handed to onPostExecute
 * on the main thread. When the task was cancelled before its result is handed on, onCancelled
 * runs on the main thread instead.
 */
public abstract class BaseTask<T> extends Task {

    /**
     * One Handler serves all tasks; because it is built on the main Looper, it can be created from
     * any thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected abstract T doInBackground();

    protected void onPostExecute(T result) {
    }

    protected void onCancelled() {
    }

    @Override
    protected final void runTask() {
        // When the task is already cancelled, doInBackground is skipped and null is carried, but
        // the post below still happens so that onCancelled is called. If doInBackground throws,
        // nothing is posted and neither callback runs.
        final T result = isCancelled() ? null : doInBackground();
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The flag is checked again on the main thread. A cancel that arrives while
                // doInBackground runs, or while the post waits in the queue, still turns
                // onPostExecute into onCancelled.
                if (isCancelled()) {
                    onCancelled();
                } else {
                    onPostExecute(result);
                }
            }
        });
    }
}
