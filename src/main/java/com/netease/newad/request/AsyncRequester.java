/*
 * Sends requests off the caller's thread. startRequest stores the listener and then submits the
 * request, logging rather than throwing if the start fails.
 */
package com.netease.newad.request;

import android.os.Build;

import com.netease.newad.comm.net.NetRequest;
import com.netease.newad.listener.ResponseListener;
import com.netease.newad.util.AdLogger;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncRequester extends AdRequest {
    //请求发送的线程池
    public static final Executor EXECUTOR = new ThreadPoolExecutor(5, 10, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(128));

    @Override
    public NetRequest toNetRequest() {
        return super.toNetRequest();
    }

    //开始执行
    @Override
    public void startRequest(ResponseListener listener) {
        try {
            this.listener = listener;
            // Above SDK 10 the shared pool is used. It keeps 5 core threads and adds threads up to
            // 10 only once its 128-slot queue is full. Past that it throws
            // RejectedExecutionException, which the catch below logs.
            if (Build.VERSION.SDK_INT > 10) {
                executeOnExecutor(EXECUTOR);
            } else {
                execute();
            }
        } catch (Exception e) {
            AdLogger.logError("StartRequest exception:", e);
        }
    }
}
