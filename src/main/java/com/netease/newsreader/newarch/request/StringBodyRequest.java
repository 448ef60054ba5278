/*
 * Forces useRawBody to true, so getBody always sends the RequestInfo's raw text and never its
 * encoded form params.
 */
package com.netease.newsreader.newarch.request;

import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.nr.base.request.core.RequestInfo;

/**
 * Request that always sends the text of its {@link RequestInfo} as the body, even when empty.
 */
public class StringBodyRequest<T> extends CommonRequest<T> {

    public StringBodyRequest(RequestInfo requestInfo, ResponseParser<T> parser) {
        super(requestInfo, parser);
    }

    @Override
    public boolean useRawBody() {
        return true;
    }
}
