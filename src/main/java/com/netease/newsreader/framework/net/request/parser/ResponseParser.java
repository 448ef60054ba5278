/*
 * Maps the decoded response text to the request's result type; BaseRequest calls it on Volley's
 * worker thread.
 */
package com.netease.newsreader.framework.net.request.parser;

public interface ResponseParser<T> {
    T parse(String json);
}
