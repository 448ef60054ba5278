/*
 * Contract for objects that are offered int-coded events with an IEventData payload.
 */
package com.netease.newsreader.newarch.base.event;

public interface EventReceiver {

    /**
     * @return 是否要处理事件
     */
    boolean onEvent(int event, IEventData data);

    boolean isEventTarget(int event, IEventData data);

}
