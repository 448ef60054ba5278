/*
 * Raw ResponseParser that returns the response string untouched, so the request delivers the text
 * exactly as it was decoded.
 */
package com.netease.newsreader.framework.net.request.parser;

/**
 * 不做转换，直接返回原始字符串的解析类
 */
public class PassThroughParser implements ResponseParser {
    public PassThroughParser() {
    }

    @Override
    public Object parse(String json) {
        return identity(json);
    }

    public String identity(String json) {
        return json;
    }
}
