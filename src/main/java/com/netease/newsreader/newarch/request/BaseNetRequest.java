/*
 * Adds chainable setters over BaseRequest: each one calls the matching base method and returns
 * this, so a request can be built in one expression before it is queued.
 */
package com.netease.newsreader.newarch.request;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;

/**
 * Base of the app's own Volley requests: adds the request tag (handed to the listener with the
 * result), the cancel tag (what VolleyManager cancels by) and the cache switch to BaseRequest.
 */
public class BaseNetRequest<T> extends BaseRequest<T> {

    public BaseNetRequest(String url) {
        super(url);
    }

    public BaseNetRequest(int method, String url) {
        super(method, url);
    }

    /**
     * An int tag comes back to the listener as the first argument of onSuccess / onError.
     */
    public BaseNetRequest<T> setRequestTag(int requestTag) {
        // The overload is chosen by static type: an int argument lands here, but an Integer object
        // picks the Object overload below, since Java prefers widening to Object over unboxing.
        setListenerSequence(requestTag);
        return this;
    }

    /**
     * Any other tag becomes the Volley tag, so VolleyManager can cancel the request by it.
     */
    public BaseNetRequest<T> setRequestTag(Object requestTag) {
        attachTag(requestTag);
        return this;
    }

    public BaseNetRequest<T> setCancelTag(Object cancelTag) {
        // setCancelTag and bindTag do exactly what setRequestTag(Object) does; all three go to
        // attachTag.
        attachTag(cancelTag);
        return this;
    }

    public BaseNetRequest<T> bindTag(Object tag) {
        attachTag(tag);
        return this;
    }

    public BaseNetRequest<T> setCacheable(boolean cacheable) {
        setShouldCache(cacheable);
        return this;
    }

    @Override
    public BaseNetRequest<T> setPriority(Priority priority) {
        super.setPriority(priority);
        return this;
    }

    @Override
    public BaseNetRequest<T> setParser(ResponseParser<T> parser) {
        super.setParser(parser);
        return this;
    }

    public BaseNetRequest<T> setListener(ResponseListener<T> listener) {
        setResponseListener(listener);
        return this;
    }

    /**
     * Same as setListener; both replace the response listener.
     */
    public BaseNetRequest<T> setCallback(ResponseListener<T> callback) {
        setResponseListener(callback);
        return this;
    }
}
