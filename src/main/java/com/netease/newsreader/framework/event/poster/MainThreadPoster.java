/*
 * Delivers work on the main thread. As a Handler bound to the main looper, it turns pending
 * receiver events and callback results into messages, and handleMessage runs them in the order
 * they were sent. A receiver event is dropped when its receiver is an Activity that is already
 * gone.
 */
package com.netease.newsreader.framework.event.poster;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.newsreader.framework.event.INRCallback;
import com.netease.newsreader.framework.event.NRDataSet;
import com.netease.newsreader.framework.event.NREventInfo;
import com.netease.newsreader.framework.event.NRPendingEvent;
import com.netease.newsreader.framework.event.receiver.NRReceiverInfo;

/**
 * 主线程poster类
 */

public class MainThreadPoster extends Handler {

    /**
     * Values for Message.what that tell handleMessage whether obj holds a pending event or a
     * Runnable.
     */
    private final int NR_PENDING_EVENT = 1;
    private final int NR_RUNNABLE = 2;

    public MainThreadPoster() {
        super(Looper.getMainLooper());
    }

    /**
     * Always goes through the message queue, even when called on the main thread, so the receiver
     * runs on a later loop turn and never inside this call.
     */
    public void enqueue(NRPendingEvent pendingEvent) {
        Message msg = Message.obtain();
        msg.obj = pendingEvent;
        msg.what = NR_PENDING_EVENT;
        sendMessage(msg);
    }

    /**
     * The Runnable captures the callback, type and data. The callback must be non-null when the
     * message runs.
     */
    public void postNREventCallback(final INRCallback callback, final String type, final NRDataSet data) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                callback.result(type, data);
            }
        };

        Message message = Message.obtain();
        message.obj = runnable;
        message.what = NR_RUNNABLE;
        sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case NR_PENDING_EVENT:
                handleNRPendingEvent(msg);
                break;
            case NR_RUNNABLE:
                ((Runnable) msg.obj).run();
                break;
            default:
                break;
        }
    }

    private void handleNRPendingEvent(Message msg) {
        if (msg.obj instanceof NRPendingEvent) {
            NRPendingEvent pendingEvent = (NRPendingEvent) msg.obj;
            NRReceiverInfo receiverInfo = pendingEvent.receiverInfo;
            NREventInfo eventInfo = pendingEvent.eventInfo;

            //判断receiver对应的界面是否已经销毁,如果界面销毁,则不执行对应的方法
            if (receiverInfo.isActivity()) {
                Activity receieverActivity = (Activity) receiverInfo.getReceiver();
                // On API 17 and above isDestroyed is used. Older versions lack it and fall back to
                // isFinishing, so an Activity that is finishing but not yet destroyed is also
                // skipped there.
                if (Build.VERSION.SDK_INT >= 17) {
                    if (receieverActivity.isDestroyed())
                        return;
                } else {
                    if (receieverActivity == null || receieverActivity.isFinishing())
                        return;
                }
            }
            //不为空并且界面没有finish调用对应的方法
            receiverInfo.invokeReceiverMethod(eventInfo);
            //回收pendingEvent
            NRPendingEvent.recycle(pendingEvent);
        }
    }
}
