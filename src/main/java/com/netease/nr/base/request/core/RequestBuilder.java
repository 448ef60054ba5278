/*
 * Concrete builder that binds the self type so chained setters return RequestBuilder.
 */
package com.netease.nr.base.request.core;

/**
 * Request 建造者
 */
public class RequestBuilder extends BaseRequestBuilder<RequestBuilder> {

    public RequestBuilder(MethodType methodType) {
        super(methodType);
    }
}
