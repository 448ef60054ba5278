/*
 * Implemented by callers; ThreadPool wraps it in a BaseTask that calls these two methods.
 */
package com.netease.newsreader.framework.threadpool;

/**
 * Work for ThreadPool: doInBackground runs on a pool thread, onPostExecute gets its result on the
 * main thread.
 */
public interface ThreadTask<T> {

    T doInBackground();

    void onPostExecute(T result);
}
