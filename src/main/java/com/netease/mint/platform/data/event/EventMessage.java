/*
 * Generic EventBus message pairing a type with data of any kind; both are fixed at construction
 * and may be null.
 */
package com.netease.mint.platform.data.event;

/**
 * 通过 EventBus 发出的消息：类型与所带的数据
 */
public class EventMessage<T> {
    private final T data;
    private final MsgEventType type;

    public EventMessage(T data, MsgEventType type) {
        this.data = data;
        this.type = type;
    }

    public MsgEventType getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    /** The data as text, or null when there is none. */
    public String getMessage() {
        return data == null ? null : data.toString();
    }
}
