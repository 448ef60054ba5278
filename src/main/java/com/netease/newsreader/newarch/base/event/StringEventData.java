/*
 * Wraps one String as an event payload that is set once by the constructor.
 */
package com.netease.newsreader.newarch.base.event;

public class StringEventData implements IEventData {

    private String data;

    public StringEventData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
