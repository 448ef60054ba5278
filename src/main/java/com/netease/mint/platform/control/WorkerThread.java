/*
 * A named HandlerThread whose looper runs posted work one message at a time.
 */
package com.netease.mint.platform.control;

import android.os.HandlerThread;

/**
 * 带消息队列的后台线程，用于逐帧解码动画
 */
public class WorkerThread extends HandlerThread {
    public WorkerThread(String name) {
        super(name);
    }
}
