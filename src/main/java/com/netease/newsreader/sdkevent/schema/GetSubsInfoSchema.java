/*
 * Fetches column information for the URI's tid with a recommend request and returns the raw
 * response body to the caller as the JSON result. The request is queued asynchronously. On success
 * the body is put in a pooled data set and dispatched under getSubsInfo, while on error the
 * callback receives a null data set.
 */
package com.netease.newsreader.sdkevent.schema;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.event.INRCallback;
import com.netease.newsreader.framework.event.NRDataSet;
import com.netease.newsreader.framework.event.NRDataSetPool;
import com.netease.newsreader.framework.event.poster.ThreadPosterManager;
import com.netease.newsreader.framework.event.route.URIUtil;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory2;

public class GetSubsInfoSchema implements SdkEventSchema {
    @Override
    public void handle(final Context context, Uri uri, final INRCallback callback) {
        if (!URIUtil.verifyNewsUri(uri)) {
            Logger.info("SDKEventSchema", "uri is illegal ---> uri = " + uri);
            return;
        }

        if (!URIUtil.verifyAction("getSubsInfo", uri)) {
            Logger.info("SDKEventSchema", "uri is illegal ---> uri = " + uri);
            return;
        }

        String tid = URIUtil.getQueryParams(uri, "tid");

        if (TextUtils.isEmpty(tid)) {
            Logger.warn("SDKEventSchema", "tid muste not be null");
        }

        NRDataSetPool.getInstance().obtain();
        // The parser passes the body through unchanged, so the caller receives whatever text the
        // server returned, without any check that it is JSON.
        ApiRequest request = new ApiRequest<String>(RequestFactory2.createRecommendRequest(tid), new ResponseParser<String>() {
            @Override
            public String parse(String body) {
                return toStringResult(body);
            }

            public String toStringResult(String body) {
                return body;
            }
        });
        request.setResponseListener(new ResponseListener<String>() {


            @Override
            public void onSuccess(int code, String result) {
                NRDataSet dataSet =  NRDataSetPool.getInstance().obtain();
                dataSet.putJsonResult(result);
                ThreadPosterManager.getInstance().dispatchNRCallback(context, callback, "getSubsInfo", dataSet);
            }

            @Override
            public void onError(int code, VolleyError error) {
                // Dispatching with null still answers the callback, so the caller learns the
                // request failed; the error code and details are dropped.
                ThreadPosterManager.getInstance().dispatchNRCallback(context, callback, "getSubsInfo", null);
            }
        });
        // Returns right after queueing; the callback fires later from the listener.
        VolleyManager.addRequest(request);

    }
}
