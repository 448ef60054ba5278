/*
 * Adds nothing to ApiRequest: both constructors pass straight through, so it behaves exactly as an
 * ApiRequest and serves as a base that subclasses such as StringBodyRequest change.
 */
package com.netease.newsreader.newarch.request;

import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.nr.base.request.core.RequestInfo;

/**
 * Plain request to any url of a {@link RequestInfo}, parsed by the given parser.
 */
public class CommonRequest<T> extends ApiRequest<T> {

    public CommonRequest(RequestInfo requestInfo, ResponseParser<T> parser) {
        super(requestInfo, parser);
    }

    public CommonRequest(RequestInfo requestInfo, ResponseParser<T> parser, ResponseListener<T> listener) {
        super(requestInfo, parser, listener);
    }
}
