/*
 * Implements Serializable rather than the Gson bean interfaces, so it can be put into a Bundle or
 * an Intent extra. All fields are read-only and default to 0 or null.
 */
package com.netease.nr.biz.input.nos.bean;

import java.io.Serializable;

/**
 * What the upload server grants for one file: status 1 when granted, the upload token, the bucket,
 * the upload url and the cdn domain the file is served from afterwards.
 */
public class NosBean implements Serializable {

    private int status;
    private String token;
    private String bucket;
    private String url;
    private String cdn_domain;

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getBucket() {
        return bucket;
    }

    public String getUrl() {
        return url;
    }

    public String getCdn_domain() {
        return cdn_domain;
    }
}
