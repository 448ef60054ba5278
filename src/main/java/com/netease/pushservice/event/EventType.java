/*
 * Event kinds whose lower-case text doubles as a system topic, so a broadcast's topic names its
 * event.
 */
package com.netease.pushservice.event;

/**
 * Kinds of push service events. toString gives the lower-case name, the same text as the
 * matching MessageType, which is how system broadcasts name their topic.
 */
public enum EventType {
    SERVICE_CONNECT,
    SERVICE_DISCONNECT,
    SERVICE_CONNECT_FAILED,
    SERVICE_SEND_FAILED,
    SERVICE_HEARTBEAT_FAILED,
    SERVICE_BIND,
    SERVICE_UNBOUND,
    REGISTER,
    BIND_ACCOUNT,
    CANCEL_BIND_ACCOUNT,
    REPORT_INFORMATION,
    SEND_MESSAGE,
    OFFLINE_MESSAGE;

    @Override
    public String toString() {
        // For example, SERVICE_CONNECT becomes "service_connect", which is the text of
        // MessageType.service_connect.
        return name().toLowerCase();
    }
}
