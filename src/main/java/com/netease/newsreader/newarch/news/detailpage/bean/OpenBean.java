/*
 * Holds the read-only params of an open request from the page; url is filled from the message JSON
 * by name and stays null when absent.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * Params of the page's open message: the topline:// path to open.
 */
public class OpenBean implements IGsonBean, IPatchBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
