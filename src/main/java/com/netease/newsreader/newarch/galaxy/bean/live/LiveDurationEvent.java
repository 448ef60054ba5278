/*
 * Stay-time event for a live room. Beyond the base fields it carries a map of counts that
 * fillParams copies into the outgoing parameters.
 */
package com.netease.newsreader.newarch.galaxy.bean.live;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseContentDurationEvent;
import java.util.Map;

/**
 * 直播间停留时长事件
 */
public class LiveDurationEvent extends BaseContentDurationEvent {

    /**
     * Marked transient and added by fillParams instead; the map passed in is kept as is, not
     * copied.
     */
    private transient Map<String, Integer> counts;

    public LiveDurationEvent(String id, Map<String, Integer> counts) {
        super("live", GalaxyUtils.getCurrentColumn(), id, "", "");
        this.counts = counts;
    }

    @Override
    protected String getEventType() {
        return "_lvX";
    }

    @Override
    protected String getDurationType() {
        return "ui";
    }

    /**
     * Each heartbeat count goes out as a field of its own.
     */
    @Override
    protected void fillParams(Map<String, Object> map) {
        if (counts != null) {
            // putAll replaces any entry already in the map under the same key.
            map.putAll(counts);
        }
    }
}
