/*
 * Holder pairing one topic search result entry with whether more results follow and with the
 * keyword that produced it, all fixed at construction.
 */
package com.netease.nr.biz.plugin.searchnews.bean;

import android.support.annotation.Nullable;

public class TopicSearchResult {

    /**
     * May be null, so a caller of getResult has to check it before use.
     */
    @Nullable
    private SearchTopicBean.ResultEntity topic;
    private boolean hasMore;
    private String keyword;

    public TopicSearchResult(SearchTopicBean.ResultEntity topic, boolean hasMore,String keyword) {
        this.topic = topic;
        this.hasMore = hasMore;
        this.keyword = keyword;
    }

    public SearchTopicBean.ResultEntity getResult() {
        return topic;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public String getKeyword() {
        return keyword;
    }


}
