/*
 * Stand-in for the maker's instant-messaging SDK (com.netease.nimlib), which the tree lacks: the result of an
 * asynchronous request, delivered on the main thread.
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
