/*
 * Holds the read-only params of a load-more request from the search page. Because it also
 * implements IEventData, the parsed params can be passed on directly as event data.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.newsreader.newarch.base.event.IEventData;

/**
 * Params of the search page's searchMore message: the keyword, the cursor of the next page and the
 * query id.
 */
public class SearchMoreBean implements IGsonBean, IPatchBean, IEventData {

    private String keyword;
    private String cursor;
    private String qId;

    public String getKeyword() {
        return keyword;
    }

    public String getCursor() {
        return cursor;
    }

    /**
     * The getter keeps the field's lowercase q, so callers use getqId.
     */
    public String getqId() {
        return qId;
    }
}
