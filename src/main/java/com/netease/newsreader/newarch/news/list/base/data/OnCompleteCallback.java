package com.netease.newsreader.newarch.news.list.base.data;

/**
 * 定义一个完成事件回调接口，调用者实现该接口，调用者在完成某件事情后触发该回调事件
 */

public interface OnCompleteCallback {

    //当有事件需要触发回调接口中的方法时，通知回调执行方法
    void onComplete();
}
