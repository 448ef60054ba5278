/*
 * Holds a hint for the top of the live room as an event payload: an int status, an int event type
 * and an untyped extra value. The chat room fragment sends it with event 20007, with the extra set
 * to null, an item index or a message count.
 */
package com.netease.newsreader.newarch.live.studio.data.bean;

import com.netease.newsreader.newarch.base.event.IEventData;

/**
 * 顶部提示
 */

public class LiveHintData implements IEventData {
    private int status;
    private int eventType;
    private Object eventData;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getEventData() {
        return eventData;
    }

    public void setEventData(Object eventData) {
        this.eventData = eventData;
    }

    public LiveHintData(int status, int eventType, Object eventData) {
        this.status = status;
        this.eventType = eventType;
        this.eventData = eventData;
    }
}
