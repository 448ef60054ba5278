/*
 * Pairs an event id string with a value of any type T. The type parameter lets one class carry
 * payloads of different shapes; accessors are plain and do no checks.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class EventBean<T> implements IGsonBean, IPatchBean {
    private String eventId;
    private T value;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
