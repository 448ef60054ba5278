/*
 * Single-method callback that receives one result value.
 */
package com.netease.mint.platform.callback;

/**
 * 通用回调
 */
public interface Callback<T> {
    void callBack(T data);
}
