/*
 * Holds the read-only params of a share request from the page; platformId is filled from the
 * message JSON by name and stays null when the page leaves it out.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * Params of the page's share message: the platform to share to.
 */
public class ShareBean implements IGsonBean, IPatchBean {

    private String platformId;

    public String getPlatformId() {
        return platformId;
    }
}
