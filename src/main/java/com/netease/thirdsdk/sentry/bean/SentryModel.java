/*
 * Holds the request records for one upload and turns them into JSON through the app's JSON helper.
 * registerSentryBean replaces the list rather than adding to it, so an upload carries only the
 * last list given.
 */
package com.netease.thirdsdk.sentry.bean;

import com.netease.newsreader.framework.util.JsonUtils;

import java.util.List;

/**
 * One upload to the Sentry collector: the stored request records, sent as {"data": [...]}.
 */
public class SentryModel implements ISentryModelBean {
    private List<SentryRequestInfoBean> data;

    public void registerSentryBean(List<SentryRequestInfoBean> beans) {
        this.data = beans;
    }

    @Override
    public String toJson() {
        return JsonUtils.toJson(this);
    }
}
