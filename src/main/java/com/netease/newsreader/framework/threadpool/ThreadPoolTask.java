package com.netease.newsreader.framework.threadpool;

/**
 * ThreadTask under the name ThreadPoolHelper takes.
 */
public interface ThreadPoolTask<T> extends ThreadTask<T> {
}
