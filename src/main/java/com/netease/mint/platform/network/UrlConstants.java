/*
 * Fixed addresses of the live platform's web pages. The recharge and recharge record pages are
 * built on WEB_BASE_URL, while the news list uses another host.
 */
package com.netease.mint.platform.network;

/**
 * 直播平台网页的地址
 */
public class UrlConstants {
    public static final String WEB_BASE_URL = "http://mint.web.example";
    /** 充值页 */
    public static final String RECHARGE_URL = WEB_BASE_URL + "/pay/deposit";
    /** 充值记录页 */
    public static final String RECHARGE_RECORD_URL = WEB_BASE_URL + "/pay/record";
    /** 资讯客户端的直播推荐列表 */
    public static final String NEWS_LIST_URL = "http://showbiz.example/api/recommend/newsclient/v2/topline";
}
