/*
 * Reads an ad action's type, title and url from JSON, keeping every field non-null.
 */
package com.netease.newad.model;

import org.json.JSONObject;

/**
 * One related action of an ad, read from {"type": ..., "title": ..., "url": ...}; a null object
 * leaves every field "".
 */
public class RelatedActionLink {
    private String type = "";
    private String title = "";
    private String url = "";

    public RelatedActionLink(JSONObject json) {
        if (json != null) {
            // optString gives "" for missing keys, so absent values stay empty.
            type = json.optString("type");
            title = json.optString("title");
            url = json.optString("url");
        }
    }
}
