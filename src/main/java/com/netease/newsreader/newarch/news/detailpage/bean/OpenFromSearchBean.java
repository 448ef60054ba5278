/*
 * Holds the read-only params of one open action from the search page; both strings are filled from
 * the message JSON by name.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * Params of the search page's openFromSearch message: what to open and the keyword.
 */
public class OpenFromSearchBean implements IGsonBean, IPatchBean {

    /**
     * A free string; nothing here limits which values it takes.
     */
    private String type;
    private String keyword;

    public String getType() {
        return type;
    }

    public String getKeyword() {
        return keyword;
    }
}
