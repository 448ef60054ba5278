/*
 * Mutable description of one tracked event, filled through chained setters and read later by
 * SessionTask2 to build its JSON. The constructor fixes the name and timestamp and captures the
 * current Tracker session. Group and attributes exclude each other, and the flags decide whether
 * the event is cached, paired, sent at once or kept from sending.
 */
package com.netease.galaxy;

import android.text.TextUtils;

import java.util.Map;

class EventBuilder {

    private String name;
    private String group;
    private Map<String, Object> attributes;
    private Map<String, Object> extras;
    private long timestamp;
    private Session session;
    private int category = 1;
    private boolean sessionStart;
    private boolean immediate;
    private boolean forceSend;
    private boolean disableSend;
    private String eventType;
    /**
     * -1 means no page; SessionTask2 writes "pg" only for values of 0 or more.
     */
    private float page = -1;
    private String type;
    /**
     * -1 means no duration; SessionTask2 writes "du" only when this is 0 or more.
     */
    private long duration = -1;

    EventBuilder(String name, long ts) {
        this.name = name;
        if (this.name == null)
            this.name = "";
        // A timestamp of 0 or less means now; Tracker passes now minus 30000 to backdate events
        // closed by its finish task.
        timestamp = ts > 0 ? ts : DeviceInfo2.getCurrentTime();
        // Captured once here; null when Tracker is not initialized, which Tracker's entry points
        // check before building events.
        session = Tracker.getSessionManager();
    }

    EventBuilder() {
        this(null);
    }

    EventBuilder(String name) {
        this(name, 0);
    }

    String getName() {
        return name;
    }

    String getGroup() {
        return group;
    }

    EventBuilder setGroup(String group) {
        this.group = group;
        // A non-empty group drops the attributes, so an event carries "g" or "kv" depending on
        // which setter ran last; a null or empty tag leaves attributes untouched.
        if (!TextUtils.isEmpty(group)) {
            attributes = null;
        }
        return this;
    }

    Map<String, Object> getExtras() {
        return extras;
    }

    EventBuilder setExtras(Map<String, Object> extras) {
        this.extras = extras;
        return this;
    }

    Map<String, Object> getAttributes() {
        return attributes;
    }

    EventBuilder setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
        // Any non-null map, even an empty one, drops the group; a null map leaves it.
        if (this.attributes != null) {
            this.group = null;
        }
        return this;
    }

    long getTimestamp() {
        return timestamp;
    }

    final Session getSession() {
        return session;
    }

    int getCategory() {
        return category;
    }

    boolean isSessionStart() {
        return sessionStart;
    }

    EventBuilder setSessionStart(boolean sessionStart) {
        this.sessionStart = sessionStart;
        // Category becomes 0 whichever value is passed; SessionTask2 writes "t" only for events
        // that are not session-start, so setSessionStart(false) would emit "t":0 instead of the
        // default 1.
        this.category = 0;
        return this;
    }

    boolean isImmediate() {
        return immediate;
    }

    EventBuilder setImmediate(boolean immediate) {
        this.immediate = immediate;
        return this;
    }

    boolean isForceSend() {
        return forceSend;
    }

    EventBuilder setForceSend(boolean forceSend) {
        this.forceSend = forceSend;
        return this;
    }

    boolean isDisableSend() {
        return disableSend;
    }

    EventBuilder setDisableSend(boolean disableSend) {
        this.disableSend = disableSend;
        return this;
    }

    String getEventType() {
        return eventType;
    }

    EventBuilder setEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

    float getPage() {
        return page;
    }

    EventBuilder setPage(float page) {
        this.page = page;
        return this;
    }

    String getType() {
        return type;
    }

    EventBuilder setType(String type) {
        this.type = type;
        return this;
    }

    long getDuration() {
        return duration;
    }

    EventBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }
}
