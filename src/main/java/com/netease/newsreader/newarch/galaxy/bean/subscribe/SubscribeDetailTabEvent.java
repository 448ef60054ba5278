/*
 * Tab event on a subscription detail page. It has from and tab fields plus a map of counts that
 * fillParams merges into the parameters.
 */
package com.netease.newsreader.newarch.galaxy.bean.subscribe;

import com.netease.newsreader.newarch.galaxy.bean.base.BaseEvent;
import java.util.Map;

/**
 * 订阅号详情页标签事件
 */
public class SubscribeDetailTabEvent extends BaseEvent {

    private String from;

    private String tab;

    /**
     * Transient, like the count map of LiveDurationEvent, and kept without copying; a null map
     * adds nothing.
     */
    private transient Map<String, Integer> counts;

    public SubscribeDetailTabEvent(String from, String tab, Map<String, Integer> counts) {
        this.from = from;
        this.tab = tab;
        this.counts = counts;
    }

    @Override
    protected String getEventType() {
        return "SUBS_TAB";
    }

    /**
     * Each count goes out as a field of its own.
     */
    @Override
    protected void fillParams(Map<String, Object> map) {
        if (counts != null) {
            map.putAll(counts);
        }
    }
}
