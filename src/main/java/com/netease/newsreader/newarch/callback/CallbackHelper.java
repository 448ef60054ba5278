/*
 * Offers two ways to hand a result to a callback: deliver calls it at once on the current thread,
 * and post queues it on the main thread. Both skip a null callback and pass null data through.
 */
package com.netease.newsreader.newarch.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * The callbacks through which the account and profile models hand back a result, and the helpers
 * that call them.
 */
public class CallbackHelper {

    /**
     * Bound to the main looper at class load, so posted results run on the main thread whatever
     * thread calls post.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Receives one result; null when there is none.
     */
    public interface ObjectCallback<T> {
        void onResult(T data);
    }

    /**
     * A callback whose result is a parsed bean.
     */
    public interface BeanCallback<T> extends ObjectCallback<T> {
    }

    /**
     * Calls the callback with the data, on the calling thread; a null callback is skipped.
     */
    public static <T> void deliver(ObjectCallback<T> callback, T data) {
        if (callback != null) {
            callback.onResult(data);
        }
    }

    /**
     * Calls the callback with the data later, on the main thread.
     */
    public static <T> void post(final ObjectCallback<T> callback, final T data) {
        if (callback == null) {
            return;
        }
        // Even when post is called on the main thread, the callback runs later, after the current
        // message finishes, not inside post.
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(data);
            }
        });
    }
}
