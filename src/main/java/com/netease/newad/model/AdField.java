/*
 * Parses one ad's id and its non-empty resource urls from a JSON object.
 */
package com.netease.newad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One preloaded ad: its id and the urls of the resources to fetch ahead of time, read from
 * {"id": ..., "resources": [url, ...]}.
 */
public class AdField {
    private String id;
    private List<String> resourceUrls = new ArrayList<String>();

    public AdField(JSONObject json) {
        // A missing id becomes an empty string.
        id = json.optString("id");
        JSONArray urls = json.optJSONArray("resources");
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                String url = urls.optString(i);
                // Empty entries are skipped.
                if (url.length() > 0) {
                    resourceUrls.add(url);
                }
            }
        }
    }

    public String getId() {
        return id;
    }

    public List<String> getResourceUrls() {
        // Returns the object's own list, so changes made by the caller show up here.
        return resourceUrls;
    }
}
