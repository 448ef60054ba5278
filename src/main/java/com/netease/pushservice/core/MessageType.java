/*
 * Protocol message kinds whose constant names are the exact wire text, so MessageType.valueOf maps
 * a topic string straight to a kind.
 */
package com.netease.pushservice.core;

/**
 * Message kinds of the push protocol; the name is the topic, or the part of a "domain/type" topic
 * after the slash.
 */
public enum MessageType {
    /**
     * Renaming or re-casing any constant breaks that match; an unknown topic makes valueOf throw
     * IllegalArgumentException.
     */
    verify,
    register,
    registerack,
    bind,
    bindack,
    reg_bind,
    cancel_bind,
    cancel_bindack,
    ordinary,
    ordinaryack,
    reportInfo,
    reportInfoack,
    specify,
    broadcast,
    attachment,
    ack,
    ping,
    pong,
    reconnect,
    reconnect2,
    reconnect2_ack,
    offline,
    uninstall,
    uninstallack,
    service_connect,
    service_disconnect,
    service_connect_failed,
    service_send_failed,
    service_heartbeat_failed
}
