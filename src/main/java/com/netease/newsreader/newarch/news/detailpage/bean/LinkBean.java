/*
 * Holds the read-only params of a link request from the page; link is filled from the message JSON
 * by name and stays null when absent.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * Params of the page's toLink message: the link to open.
 */
public class LinkBean implements IGsonBean, IPatchBean {

    private String link;

    public String getLink() {
        return link;
    }
}
