package com.netease.newsreader.newarch.live.base;

/**
 * 简单的生命周期接口
 */
public interface LiveLifecycle {

    /**
     * 开始
     */
    void start();

    /**
     * 停止
     */
    void stop();
}
