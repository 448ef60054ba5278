/*
 * Keeps no instance of its own: getInstance hands back the shared EventCenter singleton, so both
 * names reach the same object.
 */
package com.netease.newsreader.framework.notify;

import com.netease.newsreader.framework.event.EventCenter;

/**
 * Notifications go through the one EventCenter, so what is posted here reaches the listeners
 * registered there.
 */
public class NotifyCenter {

    public static EventCenter getInstance() {
        return EventCenter.getInstance();
    }
}
