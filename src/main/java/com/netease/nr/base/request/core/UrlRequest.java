package com.netease.nr.base.request.core;

/**
 * A request as the request factories hand it out; the same as {@link RequestInfo}.
 */
public interface UrlRequest extends RequestInfo {
}
