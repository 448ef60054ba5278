/*
 * Builds the request configuration for uploading a statistics payload; whether the base URL uses
 * https or http is decided once, when the class loads, from Tracker.isEnabled().
 */
package com.netease.galaxy;

import android.text.TextUtils;

import java.nio.charset.Charset;

import com.netease.galaxy.request.RequestConfig;

public class ApiConfig {
    static final String BASE_URL = Tracker.isEnabled() ?
            "https://m.analytics.example/" : "http://m.analytics.example/";
    static final String STATS_URL = BASE_URL + "news/c";
    static final String FEEDBACK_URL = BASE_URL + "fb/feedback";
    static final String FEEDBACK_REPLY_URL = BASE_URL + "fb/reply";
    static final String FEEDBACK_RECEIVE_URL = BASE_URL + "fb/receive";

    public static RequestConfig createRequest(String stats, boolean shouldCache) {
        RequestConfig requestConfig = null;
        // Returns null when the payload is empty or Analytics has no app context yet; otherwise
        // the UTF-8 bytes of the payload go to STATS_URL with a 5-second timeout.
        if (!TextUtils.isEmpty(stats) && null != Analytics.getAppContext()) {
            requestConfig = new RequestConfig();
            requestConfig.setUrl(STATS_URL);
            requestConfig.setTimeoutMs(5000);
            requestConfig.setShouldCache(shouldCache);
            requestConfig.setBody(stats.getBytes(Charset.forName("UTF-8")));
        }
        return requestConfig;
    }
}
