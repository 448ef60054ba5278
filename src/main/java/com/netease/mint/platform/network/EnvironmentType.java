package com.netease.mint.platform.network;

/**
 * 环境类型
 */
public enum  EnvironmentType {
    /**
     * The switch in NIMNotificationManager maps test to the test key and both preview and online
     * to the online key.
     */
    test,//测试
    preview,//预览
    online//正式
}
