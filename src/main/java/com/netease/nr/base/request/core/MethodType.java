/*
 * The HTTP verbs a request can carry; CONNECT is deprecated.
 */
package com.netease.nr.base.request.core;

public enum MethodType {
    @Deprecated CONNECT, DELETE, GET, HEAD, OPTIONS, PATCH, POST, PUT, TRACE
}
