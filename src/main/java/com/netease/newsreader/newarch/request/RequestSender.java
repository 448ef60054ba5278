/*
 * Wraps a RequestInfo and parser into an ApiRequest, adapts the framework listener to the simpler
 * Callback and queues the request with VolleyManager. request and requestInBackground differ only
 * in whether the context is attached as tag.
 */
package com.netease.newsreader.newarch.request;

import android.content.Context;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.nr.base.request.core.RequestInfo;

/**
 * Sends a request for a page and hands the parsed result to a callback on the main thread.
 */
public class RequestSender {

    public interface Callback {
        /**
         * @param what   the request's tag
         * @param object the parsed result, null when the parser gave none
         */
        void onResponse(int what, Object object);

        void onError();
    }

    /**
     * The request is tagged with the context, so it is cancelled with the page's requests.
     */
    public static ApiRequest request(Context context, RequestInfo requestInfo, ResponseParser parser, Callback callback) {
        // setRequestTag(context) takes the Object overload, so the context becomes the cancel tag
        // rather than the listener sequence.
        ApiRequest request = create(requestInfo, parser, callback);
        request.setRequestTag(context);
        VolleyManager.addRequest(request);
        return request;
    }

    /**
     * The request carries no tag, so it runs on when the page goes away.
     */
    public static ApiRequest requestInBackground(Context context, RequestInfo requestInfo, ResponseParser parser, Callback callback) {
        ApiRequest request = create(requestInfo, parser, callback);
        // Returned so the caller can still keep a handle on the queued request.
        VolleyManager.addRequest(request);
        return request;
    }

    @SuppressWarnings("unchecked")
    private static ApiRequest create(RequestInfo requestInfo, ResponseParser parser, final Callback callback) {
        // Raw types let any parser feed the Object-based callback, hence the unchecked
        // suppression.
        ApiRequest request = new ApiRequest(requestInfo, parser);
        request.setResponseListener(new ResponseListener<Object>() {
            @Override
            public void onSuccess(int sequence, Object data) {
                if (callback != null) {
                    // The sequence is whatever listener sequence the request carries; nothing here
                    // sets one.
                    callback.onResponse(sequence, data);
                }
            }

            @Override
            public void onError(int sequence, VolleyError error) {
                if (callback != null) {
                    // The VolleyError is dropped; the callback learns only that the request
                    // failed.
                    callback.onError();
                }
            }
        });
        return request;
    }
}
