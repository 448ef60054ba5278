/*
 * Records a subscribe or an unsubscribe action in one class, picking the event type from the
 * subscribed flag; from, subject, id and extra are carried as plain strings.
 */
package com.netease.newsreader.newarch.galaxy.bean.subscribe;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseColumnEvent;

/**
 * 订阅与取消订阅事件
 */
public class SubscribeEvent extends BaseColumnEvent {

    // Picks the event: SUB or UNSUB; not sent as a field
    private transient boolean subscribed;

    private String from;

    private String subject;

    private String id;

    private String extra;

    public SubscribeEvent(boolean subscribed, String from, String subject, String id, String extra) {
        // The column is read once, when the event is built, so a later column switch does not
        // change it.
        this.column = GalaxyUtils.getCurrentColumn();
        this.subscribed = subscribed;
        this.from = from;
        this.subject = subject;
        this.id = id;
        this.extra = extra;
    }

    @Override
    protected String getEventType() {
        return subscribed ? "SUB" : "UNSUB";
    }
}
