/*
 * Wraps one int as an event payload that is set once by the constructor.
 */
package com.netease.newsreader.newarch.base.event;

public class IntEventData implements IEventData {

    private int data;

    public IntEventData(int data) {
        this.data = data;
    }

    public int getData() {
        return data;
    }
}
