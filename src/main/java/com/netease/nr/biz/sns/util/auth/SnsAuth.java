package com.netease.nr.biz.sns.util.auth;

import com.netease.nr.biz.sns.util.base.SnsTaskBase;

/**
 * Base for platforms that sign in with an app id, key and secret.
 */
public abstract class SnsAuth extends SnsTaskBase {

    public abstract String getAppId();

    public abstract String getAppKey();

    public abstract String getAppSecret();

    public abstract int getShareType();

    /**
     * Shown on the login screen's bind row, with its icon; the event name is what a click on it
     * is reported as.
     */
    public abstract String getTitle();

    public abstract int getIconRes();

    public abstract String getEventName();

    public String getPlatform() {
        return platform;
    }
}
