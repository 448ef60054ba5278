/*
 * Chooses the thread on which an event receiver or a result callback runs. A lazily created
 * singleton owns one main-thread poster and one background poster. Each dispatch method reads a
 * thread mode: 0 for the current thread, 1 for the main thread, 2 for a background thread. It
 * calls directly when the caller is already on the right kind of thread, and otherwise hands the
 * work to the matching poster.
 */
package com.netease.newsreader.framework.event.poster;

import android.content.Context;
import android.os.Looper;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.event.INRCallback;
import com.netease.newsreader.framework.event.NRDataSet;
import com.netease.newsreader.framework.event.NREventInfo;
import com.netease.newsreader.framework.event.NRPendingEvent;
import com.netease.newsreader.framework.event.NRThreadMode;
import com.netease.newsreader.framework.event.receiver.NRReceiverInfo;

import java.lang.reflect.Method;

public class ThreadPosterManager {

    private static final String TAG = "ThreadPosterManager";

    private static ThreadPosterManager mInstance;

    private MainThreadPoster mainThreadPoster;
    private BackGroundThreadPoster backGroundThreadPoster;

    private ThreadPosterManager() {
        mainThreadPoster = new MainThreadPoster();
        backGroundThreadPoster = new BackGroundThreadPoster();
    }

    /**
     * Double-checked creation under the class lock, so both posters are built once, on the first
     * call.
     */
    public static ThreadPosterManager getInstance() {

        if (mInstance == null) {
            synchronized (ThreadPosterManager.class) {
                if (mInstance == null) {
                    mInstance = new ThreadPosterManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * 根据注册方法上线程的类型,选择将需要执行的方法添加到对应的队列中通知到对应的方法在对应线程执行
     *
     * @param isOnMainThread 发送事件的线程是否在主线程
     */
    public void dsipatchEventToReceiver(NRReceiverInfo receiverInfo, NREventInfo eventInfo, boolean isOnMainThread) {

        // Any mode other than 0, 1 or 2 falls to default, and the receiver is not invoked at all.
        int receiverNeedThreadMode = receiverInfo.getThreadMode();
        Logger.log(TAG, "receiverNeedThreadMode = " + receiverNeedThreadMode);

        switch (receiverNeedThreadMode) {
            case 0: // 当前线程直接执行
                receiverInfo.invokeReceiverMethod(eventInfo);
                break;
            case 1: // 主线程
                if (isOnMainThread) {
                    receiverInfo.invokeReceiverMethod(eventInfo);
                } else {
                    mainThreadPoster.enqueue(NRPendingEvent.obtain(receiverInfo, eventInfo));
                }
                break;
            case 2: // 后台线程
                // Mode 2 only moves work off the main thread. A call from any other thread already
                // counts as background and runs inline.
                if (isOnMainThread) {
                    backGroundThreadPoster.enqueue(NRPendingEvent.obtain(receiverInfo, eventInfo));
                } else {
                    receiverInfo.invokeReceiverMethod(eventInfo);
                }
                break;
            default:
                break;
        }

    }


    /*
     * 根据NRThreadMode的共享模式,选择执行NRCallback的方法
     */
    public void dispatchNRCallback(Context context, final INRCallback callback, final String type, final NRDataSet data) {
        if (callback == null)
            return;

        // The caller's thread is found by comparing loopers here, whereas dsipatchEventToReceiver
        // is told by its caller.
        boolean isOnMain = Looper.myLooper() == Looper.getMainLooper();
        Method method = null;
        int needThreadType = 0;

        try {
            // getDeclaredMethod looks only at the callback's own class, so a result method
            // inherited from a superclass gives a null method and mode 0. Example: an anonymous
            // INRCallback whose result carries NRThreadMode value 1, called from a worker thread,
            // is posted to the main handler.
            method = callback.getClass().getDeclaredMethod("result", String.class, NRDataSet.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        if (method == null) {
            needThreadType = 0;
        } else {
            NRThreadMode nrThreadMode = method.getAnnotation(NRThreadMode.class);
            needThreadType = nrThreadMode != null ? nrThreadMode.value() : 0;
        }

        switch (needThreadType) {
            case 0: // 当前线程直接执行
                callback.result(type, data);
                break;
            case 1: // 主线程
                if (isOnMain) {
                    callback.result(type, data);
                } else {
                    mainThreadPoster.postNREventCallback(callback, type, data);
                }
                break;
            case 2: // 后台线程
                if (isOnMain)
                    backGroundThreadPoster.postNREventCallback(context, callback, type, data);
                else
                    callback.result(type, data);
                break;
            // Unknown modes run the callback inline, unlike dsipatchEventToReceiver, which drops
            // them.
            default:
                callback.result(type, data);
                break;
        }
    }

}
