/*
 * Callback for push service results; each registered handler gets only the events meant for it.
 */
package com.netease.pushservice.event;

/**
 * Receives the events of the push service that it was registered for.
 */
public interface EventHandler {
    /**
     * Called once for each event delivered to this handler.
     */
    void processEvent(Event event);
}
