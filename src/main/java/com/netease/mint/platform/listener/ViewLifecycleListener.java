/*
 * Single callback a page invokes when it is destroyed.
 */
package com.netease.mint.platform.listener;

/**
 * 页面销毁时释放其持有的资源
 */
public interface ViewLifecycleListener {
    void release();
}
