/*
 * A mutable holder that the push service fills in by setters and passes to an EventHandler.
 */
package com.netease.pushservice.event;

import org.json.JSONObject;

/**
 * One result of the push service handed to an EventHandler: its type, whether it succeeded, the
 * server's message and the error when it failed.
 */
public class Event {
    private EventType type;
    private boolean success;
    /**
     * Set only when the event failed; on success it is left as it is.
     */
    private Error error;
    /**
     * The server's JSON message for this event.
     */
    private JSONObject msg;

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public void setMsg(JSONObject msg) {
        this.msg = msg;
    }
}
