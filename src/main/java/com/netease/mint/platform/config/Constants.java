package com.netease.mint.platform.config;

/**
 * 常量
 */
public class Constants {
    /** Intent 中直播结束推荐数据的键 */
    public static final String LIVE_END_RECOMMEND_KEY = "LIVE_END_RECOMMEND_KEY";
}
