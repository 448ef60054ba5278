/*
 * Runs queued events off the calling thread. enqueue adds a pending event to a lock-free queue
 * and, if no drain is active, submits this Runnable to a cached thread pool; run then drains the
 * queue one event at a time. The isRunning flag, guarded by this object's monitor, keeps at most
 * one drain processing events, so events are handled in queue order.
 */
package com.netease.newsreader.framework.event.poster;

import android.content.Context;

import com.netease.newsreader.framework.event.INRCallback;
import com.netease.newsreader.framework.event.NRDataSet;
import com.netease.newsreader.framework.event.NREventInfo;
import com.netease.newsreader.framework.event.NRPendingEvent;
import com.netease.newsreader.framework.event.receiver.NRReceiverInfo;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackGroundThreadPoster implements Runnable {

    private ConcurrentLinkedQueue<NRPendingEvent> mQueue;
    /**
     * Set and cleared only while holding this object's monitor.
     */
    private volatile boolean isRunning;
    private ExecutorService mExecutorService;

    public BackGroundThreadPoster() {
        mQueue = new ConcurrentLinkedQueue<NRPendingEvent>();
        isRunning = false;
        mExecutorService = Executors.newCachedThreadPool();
    }

    public void enqueue(NRPendingEvent pendingEvent) {
        synchronized (this) {
            mQueue.add(pendingEvent);
            if (!isRunning) {
                isRunning = true;
                mExecutorService.execute(this);
            }
        }
    }

    public void postNREventCallback(Context context, INRCallback callback, String type, NRDataSet data) {
        enqueue(NRPendingEvent.obtain(null, new NREventInfo(context, type, data, null), callback));
    }

    @Override
    public void run() {

        while (true) {
            //poll 方法，如果队列为空会直接返回null,然后循环结束
            NRPendingEvent pending = mQueue.poll();
            // The second poll under the lock pairs with the locked add in enqueue. An event added
            // after the first empty poll is either found here, or it arrives after isRunning is
            // cleared and starts a new drain, so no event is left in the queue.
            if (pending == null) {
                synchronized (this) {
                    pending = mQueue.poll();
                    if (pending == null) {
                        isRunning = false;
                        break;
                    }
                }
            }
            //在子线程中执行方法
            NRReceiverInfo receiverInfo = pending.receiverInfo;
            // Events from postNREventCallback carry no receiver, only a callback. When both are
            // present the receiver runs first, and the event is recycled only after both.
            if (receiverInfo != null) {
                receiverInfo.invokeReceiverMethod(pending.eventInfo);
            }

            INRCallback callback = pending.callback;
            if (callback != null) {
                callback.result(pending.eventInfo.type, pending.eventInfo.eventData);
            }
            NRPendingEvent.recycle(pending);
        }

    }
}
