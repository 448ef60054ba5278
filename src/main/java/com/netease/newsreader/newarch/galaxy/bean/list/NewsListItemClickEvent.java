/*
 * Click event for a news list item, copying the refresh id, item id, tag and position from an
 * ExposureRecord at construction, together with the given city.
 */
package com.netease.newsreader.newarch.galaxy.bean.list;

import com.netease.newsreader.newarch.base.exposure.ExposureRecord;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.support.GalaxyColumnField;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseColumnEvent;

/**
 * 新闻列表内容点击事件
 */
public class NewsListItemClickEvent extends BaseColumnEvent {

    private String rid;

    private String id;

    private String type;

    @GalaxyColumnField
    private int offset;

    private String city;

    public NewsListItemClickEvent(ExposureRecord record, String city) {
        // With a null record every field, including column and city, stays null or 0, yet isSend
        // still returns true.
        if (record != null) {
            rid = record.getRefreshId();

            this.column = GalaxyUtils.getCurrentColumn();
            this.id = record.getId();
            this.type = record.getTag();
            this.offset = record.getPosition();
            this.city = city;
        }
    }

    @Override
    protected String getEventType() {
        return "RCC";
    }
}
