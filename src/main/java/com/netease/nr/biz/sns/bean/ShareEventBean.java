/*
 * Holds two strings fixed at construction. There are no setters, so a copy received from an Intent
 * cannot be changed through this class.
 */
package com.netease.nr.biz.sns.bean;

import java.io.Serializable;

/**
 * What a share is reported as: the kind of content (type) and its id. Passed to the share screen
 * as an intent extra, so it is Serializable.
 */
public class ShareEventBean implements Serializable {

    private String type;
    private String id;

    public ShareEventBean(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
