/*
 * Wraps one boolean as an event payload that is fixed at construction.
 */
package com.netease.newsreader.newarch.base.event;

public class BooleanEventData implements IEventData {

    private boolean data;

    public BooleanEventData(boolean data) {
        this.data = data;
    }

    public boolean getData() {
        return data;
    }
}
