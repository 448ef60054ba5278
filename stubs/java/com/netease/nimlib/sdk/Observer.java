/*
 * Stand-in for the maker's instant-messaging SDK (com.netease.nimlib), which the tree lacks: an observer
 * that the SDK calls with each event it watches for.
 */
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
