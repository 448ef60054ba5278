/*
 * Turns the response string into an instance of the given class through JsonUtils.fromJson.
 */
package com.netease.newsreader.framework.net.request.parser;

import com.netease.newsreader.framework.util.JsonUtils;

/**
 * 将返回的JSON数据转换成指定类型对象的解析类
 */
public class ObjectParser<T> implements ResponseParser<T> {

    /**
     * The class token is kept because the generic type is not available at runtime.
     */
    private Class<T> type;

    public ObjectParser(Class<T> type) {
        this.type = type;
    }

    @Override
    public T parse(String json) {
        return JsonUtils.fromJson(json, type);
    }
}
