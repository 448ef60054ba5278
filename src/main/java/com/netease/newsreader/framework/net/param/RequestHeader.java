/*
 * An immutable name/value pair for one request header; both fields are set once in the constructor
 * and nothing checks them for null.
 */
package com.netease.newsreader.framework.net.param;

/**
 * One header of a request.
 */
public class RequestHeader {

    private final String name;
    private final String value;

    public RequestHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
