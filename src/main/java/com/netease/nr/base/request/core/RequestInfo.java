/*
 * Read-only view of a built request, filled in by BaseRequestBuilder.build.
 */
package com.netease.nr.base.request.core;

import com.netease.newsreader.framework.net.param.RequestHeader;
import com.netease.newsreader.framework.net.param.RequestParam;

import java.util.List;

/**
 * 请求信息，注意为不可变接口
 */
public interface RequestInfo {

    String getUrl();

    MethodType getMethodType();

    List<RequestHeader> getHeaders();

    /**
     * RequestFactory never sets flags, so its requests report 0.
     */
    int getFlags();

    /**
     * Holds the POST body when RequestFactory built the request; otherwise null.
     */
    String getTag();

    /**
     * url param
     */
    List<RequestParam> getFormParams();
}
