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
}
