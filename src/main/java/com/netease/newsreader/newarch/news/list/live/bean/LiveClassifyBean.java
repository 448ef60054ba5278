/*
 * Holds one live category tag, its id and name, read from the JSON keys of the same names.
 */
package com.netease.newsreader.newarch.news.list.live.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 直播分类标签；id "2" 为热门
 */
public class LiveClassifyBean implements IGsonBean, IPatchBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
