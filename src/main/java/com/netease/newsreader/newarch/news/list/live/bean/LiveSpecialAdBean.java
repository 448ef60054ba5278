/*
 * Holds the entry card for a live collection as parsed; count and collectionId are ints, so absent
 * keys read as 0, while the image URL and name read as null.
 */
package com.netease.newsreader.newarch.news.list.live.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 直播合集入口：图片、合集内直播数和合集id、名称
 */
public class LiveSpecialAdBean implements IGsonBean, IPatchBean {

    private String dayImageUrl;
    private int count;
    private int collectionId;
    private String collectionName;

    public String getDayImageUrl() {
        return dayImageUrl;
    }

    public int getCount() {
        return count;
    }

    public int getCollectionId() {
        return collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }
}
