/*
 * Holds the read-only params of one hot-word tap, filled from the message JSON by field name.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * Params of the search page's searchHotwords message: the hot word tapped and its position.
 */
public class HotWordSearchBean implements IGsonBean, IPatchBean {

    private String keyword;
    /**
     * pos stays 0 when the message leaves it out, so a missing position can't be told from
     * position 0.
     */
    private int pos;

    public String getKeyword() {
        return keyword;
    }

    public int getPos() {
        return pos;
    }
}
