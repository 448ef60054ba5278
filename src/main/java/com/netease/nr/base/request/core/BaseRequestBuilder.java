/*
 * Collects a request's method, url, headers, params, url params, tag and flags through chained
 * setters, and build freezes them into a RequestInfoImpl. The self type T lets subclass setters
 * return the subclass, so chains keep their type.
 */
package com.netease.nr.base.request.core;

import com.netease.newsreader.framework.net.param.RequestHeader;
import com.netease.newsreader.framework.net.param.RequestParam;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRequestBuilder<T extends BaseRequestBuilder<T>> {
    static final String CLASS_NAME = BaseRequestBuilder.class.getName();
    protected List<RequestHeader> headers;
    protected MethodType methodType;
    protected String url;
    protected List<Object> params;
    protected int flags;
    protected String tag = null;
    // url 后的 params
    protected List<RequestParam> formParams;


    protected BaseRequestBuilder(MethodType methodType) {
        this.methodType = methodType;
        headers = new ArrayList<>();
    }

    private T self() {
        return (T) this;
    }

    public T setUrl(String url) {
        this.url = url;
        return self();
    }

    /**
     * null clears the current list; otherwise the caller's list is adopted by reference, so later
     * changes to it show in this builder until build.
     */
    public T setHeaders(List<RequestHeader> headers) {
        if (headers == null) {
            this.headers.clear();
        } else {
            this.headers = headers;
        }
        return self();
    }

    public T setFormParams(List<RequestParam> formParams) {
        this.formParams = formParams;
        return self();
    }

    /**
     * Copied into a new list, unlike headers and formParams.
     */
    public T setParams(List<Object> params) {
        this.params = new ArrayList<Object>(params);
        return self();
    }

    public T setTag(String tag) {
        this.tag = tag;
        return self();
    }

    /**
     * Always yields a RequestBuilder whatever T is; headers and params get new lists, while
     * formParams is shared.
     */
    private BaseRequestBuilder<?> copy() {

        RequestBuilder builder = new RequestBuilder(methodType);

        if (headers != null) {
            builder.headers.addAll(headers);
        }
        if (params != null) {
            builder.setParams(params);
        }
        builder.formParams = formParams;
        builder.url = url;
        builder.flags = flags;
        builder.tag = tag;

        return builder;
    }

    /**
     * Works from a copy so the RequestInfo does not hold this builder's header or params lists;
     * flags stays 0 unless a subclass sets it.
     */
    public RequestInfo build() {
        BaseRequestBuilder<?> copy = copy();
        String uriWithoutQuery = copy.url;
        return new RequestInfoImpl(copy.methodType, uriWithoutQuery, copy.headers,
                copy.formParams, copy.params, copy.tag, copy.flags);
    }
}
