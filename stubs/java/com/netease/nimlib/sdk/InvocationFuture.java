/*
 * Stand-in for the maker's instant-messaging SDK (com.netease.nimlib), which the tree lacks: the pending result
 * of a request. The callback may be set before or after the result is ready; it is called once, on
 * the main thread.
 */
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * This stub is a class that completes itself through success and failed, while the SDK's
 * InvocationFuture is an interface that offers only setCallback.
 */
public class InvocationFuture<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private RequestCallback<T> callback;
    private boolean done;
    private boolean delivered;
    private T result;
    private int code;
    private Throwable exception;

    public void setCallback(RequestCallback<T> callback) {
        synchronized (this) {
            this.callback = callback;
        }
        deliver();
    }

    /** Completes the request with a result. */
    public void success(T result) {
        complete(result, 200, null);
    }

    /** Completes the request with an error code. */
    public void failed(int code) {
        complete(null, code, null);
    }

    private void complete(T result, int code, Throwable exception) {
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            this.result = result;
            this.code = code;
            this.exception = exception;
        }
        deliver();
    }

    private void deliver() {
        final RequestCallback<T> cb;
        synchronized (this) {
            if (!done || callback == null || delivered) {
                return;
            }
            delivered = true;
            cb = callback;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    cb.onException(exception);
                } else if (code == 200) {
                    cb.onSuccess(result);
                } else {
                    cb.onFailed(code);
                }
            }
        });
    }
}
