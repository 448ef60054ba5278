/*
 * Thin wrappers over the default EventBus, shared by every sender and subscriber in the SDK.
 */
package com.netease.epay.sdk.util;

import de.greenrobot.event.EventBus;

/**
 * Events between the SDK's screens and to the host app (EpayEvent) go over the default bus.
 */
public class EventBusUtil {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void register(Object subscriber) {
        // EventBus throws when a subscriber registers twice, so a repeated call is skipped.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
