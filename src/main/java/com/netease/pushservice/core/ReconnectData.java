/*
 * Bundles a domain's bound users, their signatures and the last broadcast and attachment marks
 * into a mutable holder whose values the caller fills in before reconnecting.
 */
package com.netease.pushservice.core;

import java.util.HashMap;
import java.util.Map;

/**
 * What the service tells the server of one domain when it reconnects: the bound users with the
 * time of their last message and their signatures, and the times of the last broadcast and
 * attachment ("0" before any).
 */
public class ReconnectData {
    /**
     * Per-user time of the last message received, keyed by user.
     */
    private Map<String, String> users = new HashMap<String, String>();
    /**
     * Per-user signature, keyed by the same user as the users map.
     */
    private Map<String, String> signatures = new HashMap<String, String>();
    /**
     * The string "0" marks no broadcast or attachment seen yet.
     */
    private String broadcast = "0";
    private String attachment = "0";

    public Map<String, String> getUsers() {
        // The live map is returned, so changes a caller makes are seen by every other holder of
        // this object.
        return users;
    }

    public void setUsers(Map<String, String> users) {
        // Replaces the map itself rather than copying it, so later changes to the passed map show
        // here too.
        this.users = users;
    }

    public Map<String, String> getSignatures() {
        return signatures;
    }

    public void setSignatures(Map<String, String> signatures) {
        this.signatures = signatures;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }
}
