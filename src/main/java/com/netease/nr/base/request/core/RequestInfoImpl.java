/*
 * Stores the values a builder hands over and returns them through the RequestInfo getters;
 * toString renders a one-line, tab-separated summary of url, method, headers and url params.
 */
package com.netease.nr.base.request.core;

import com.netease.newsreader.framework.net.param.RequestHeader;
import com.netease.newsreader.framework.net.param.RequestParam;

import java.util.List;

/**
 * Immutable object
 */
public class RequestInfoImpl implements RequestInfo, RequestDefine, RequestParams, UrlRequest {
    /**
     * Fields are set only in the constructor; the lists are held as given, not copied.
     */
    private MethodType methodType;
    private String url;
    private List<RequestHeader> headers;
    private List<RequestParam> formParams; // 默认为 url param
    /**
     * Content params passed to postFull, or null.
     */
    private List<Object> params;
    private int flags;
    private String tag;

    public RequestInfoImpl(MethodType methodType, String url, List<RequestHeader> headers,
                           List<RequestParam> formParams, List<Object> params, String tag, int flags) {
        this.methodType = methodType;
        this.url = url;
        this.headers = headers;
        this.formParams = formParams;
        this.params = params;
        this.flags = flags;
        this.tag = tag; // tag 此处用于保存 post 请求的 body
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public MethodType getMethodType() {
        return methodType;
    }

    @Override
    public List<RequestHeader> getHeaders() {
        return headers;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public List<RequestParam> getFormParams() {
        return formParams;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getUrl());
        sb.append("\t").append(methodType);
        sb.append("\tmHeaders:");
        if (!headers.isEmpty()) {
            for (RequestHeader header : headers) {
                sb.append("\t").append(header.getName()).append(":").append(header.getValue());
            }
        }
        if (RequestUtils.isNotEmpty(formParams)) {
            sb.append("\tformParams:");
            for (RequestParam formParam : formParams) {
                sb.append("\t").append(formParam.getName()).append(":").append(formParam.getValue());
            }
        }
        return sb.toString();
    }
}
