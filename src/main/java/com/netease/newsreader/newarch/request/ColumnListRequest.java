/*
 * Fetches a comment column page as a raw, untyped request. Its parser hands the JSON text to
 * CommentColumnParser, and its transformer reworks the parsed result.
 */
package com.netease.newsreader.newarch.request;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.newarch.news.list.comment.CommentColumnParser;

/**
 * One page of the comment column: headlines and comments, parsed by CommentColumnParser, which
 * also keeps the answer as the column's cache.
 */
public class ColumnListRequest extends BaseNetRequest {

    /**
     * Unchecked warnings are suppressed because parser and transformer are set without a type
     * argument on a raw type.
     */
    @SuppressWarnings("unchecked")
    public ColumnListRequest(String url, BaseRequest.Transformer transformer) {
        super(url);
        setTransformer(transformer);
        setParser(new ResponseParser() {
            @Override
            public Object parse(String json) {
                return CommentColumnParser.parseCommentList(json, true);
            }
        });
    }
}
