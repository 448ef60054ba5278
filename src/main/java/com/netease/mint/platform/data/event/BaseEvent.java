/*
 * Base for events that keep the object they came from, fixed at construction.
 */
package com.netease.mint.platform.data.event;

/**
 * 事件的基类，记住事件的来源
 */
public class BaseEvent {
    private final Object source;

    public BaseEvent(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
