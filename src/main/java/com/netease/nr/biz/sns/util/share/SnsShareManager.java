/*
 * Keeps one lazily created YXApi, built with the application context, behind a synchronized
 * getInstance. After finishShare, the next getInstance builds a fresh manager and a fresh API.
 */
package com.netease.nr.biz.sns.util.share;

import com.netease.nr.base.activity.BaseApplication;

import im.yixin.sdk.api.YXApi;

/**
 * Holds the Yixin API object that Yixin's answers are read with; finishShare drops it once a
 * share has been answered.
 */
public class SnsShareManager {

    private static SnsShareManager instance;

    private final YXApi api;

    public static synchronized SnsShareManager getInstance() {
        if (instance == null) {
            instance = new SnsShareManager();
        }
        return instance;
    }

    private SnsShareManager() {
        api = new YXApi(BaseApplication.getInstance(), "YIXIN_APP_ID");
    }

    public YXApi getApi() {
        return api;
    }

    public void finishShare() {
        instance = null;
    }
}
