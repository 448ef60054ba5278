/*
 * Starts an AsyncRequester request for a non-empty URL, setting it as baseUrl with useGet true and
 * a null response listener.
 */
package com.netease.newad.track;

import android.text.TextUtils;

import com.netease.newad.listener.ResponseListener;
import com.netease.newad.request.AsyncRequester;

public class TrackingTask extends AsyncRequester {
    public void track(String url) {
        if(!TextUtils.isEmpty(url)){
            baseUrl = url;
            useGet = true;
            startRequest((ResponseListener) null);
        }
    }
}
