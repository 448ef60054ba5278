/*
 * Holds one Glide RequestManager with an optional stat tag; GlideDownloadTask reads both, loading
 * through the manager and naming failed loads in the log with the tag.
 */
package com.netease.newsreader.newarch.glide;

import com.bumptech.glide.RequestManager;

/**
 * The Glide request manager of one page (fragment, activity or the application), handed to the
 * views and holders that load images for that page. Requests made through it pause, resume and
 * stop with the page.
 */
public class GlideRequestManager {

    private final RequestManager glideManager;

    /**
     * Names the page in the log when one of its images fails to load.
     */
    private String statTag;

    public GlideRequestManager(RequestManager glideManager) {
        this.glideManager = glideManager;
    }

    public RequestManager getGlideManager() {
        return glideManager;
    }

    public void setStatTag(String statTag) {
        this.statTag = statTag;
    }

    /**
     * Package-private, so only code in the glide package reads it.
     */
    String getStatTag() {
        return statTag;
    }
}
