/*
 * Receives a BaseRequest's parsed result or its Volley error, each tagged with the sequence number
 * set on the request.
 */
package com.netease.newsreader.framework.net.request;

import com.android.volley.VolleyError;

public interface ResponseListener<T> {
    public void onSuccess(int sequence, T data);

    public void onError(int sequence, VolleyError error);

}
