/*
 * Callback receiving a success flag with a result of the caller's chosen type.
 */
package com.netease.mint.platform.nim.core;

/**
 * 回调
 *
 */
public interface SimpleCallback<T> {
    void onResult(boolean success, T result);
}
