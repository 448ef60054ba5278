package com.netease.newsreader.newarch.news.list.live.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 直播热点中的热门订阅项
 */
public class LiveHotSubItemBean implements IGsonBean, IPatchBean {
}
