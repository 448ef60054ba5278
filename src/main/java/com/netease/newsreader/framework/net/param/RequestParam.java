/*
 * An immutable name/value pair for a url or form parameter, set once in the constructor.
 */
package com.netease.newsreader.framework.net.param;

/**
 * One name/value pair of a request's url or form.
 */
public class RequestParam {

    private final String name;
    private final String value;

    public RequestParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Joins name and value with no url encoding: name q with value "a b" prints "q=a b", and a
        // null value prints as "null".
        return name + "=" + value;
    }
}
