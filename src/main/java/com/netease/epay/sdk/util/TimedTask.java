/*
 * A one-shot delayed callback: the delay and callback are fixed at construction, and execute
 * schedules them.
 */
package com.netease.epay.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls back on the main thread once the delay has passed.
 */
public class TimedTask {

    public interface TimedTaskCallBack {
        void onTaskFinished();
    }

    private final long delayMillis;
    private final TimedTaskCallBack callBack;

    public TimedTask(long delayMillis, TimedTaskCallBack callBack) {
        this.delayMillis = delayMillis;
        this.callBack = callBack;
    }

    public void execute() {
        // Posting to the main looper runs the callback on the UI thread even when execute is
        // called elsewhere; each call schedules one more run, and nothing cancels it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onTaskFinished();
                }
            }
        }, delayMillis);
    }
}
