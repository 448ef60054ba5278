/*
 * One static entry point for launch, which runs the local read of subscribed columns before the
 * server request for the subscription list.
 */
package com.netease.nr.biz.subscribe.model;

import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;

/**
 * 订阅在应用启动时要做的准备
 */
public class SubscribeModel {

    /**
     * 读入本地记录的已订阅栏目，再按刷新间隔从服务器更新我的订阅列表
     */
    public static void loadOnLaunch() {
        SubscribeColumnModel.initSubscribedColumnInfo();
        SubscribeLoader.requestMySubscriptions(false);
    }
}
