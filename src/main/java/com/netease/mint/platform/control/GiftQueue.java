/*
 * Holds advanced gifts waiting to play, in arrival order; the concurrent queue lets one thread add
 * while another polls, without locking.
 */
package com.netease.mint.platform.control;

import com.netease.mint.platform.data.bean.bussiness.AdvanceGiftBean;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 等待播放的高级礼物，先到先播；主线程入队，工作线程出队
 */
public class GiftQueue {
    private final Queue<AdvanceGiftBean> queue = new ConcurrentLinkedQueue<>();

    public Queue<AdvanceGiftBean> getQueue() {
        return queue;
    }
}
