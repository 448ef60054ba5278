/*
 * Builds a network request for a url whose parser reads the whole answer as a JSON array of
 * PhotoSetBean, and sets the caller's transformer on it.
 */
package com.netease.newsreader.newarch.net;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.bean.PhotoSetBean;
import com.netease.newsreader.newarch.request.BaseNetRequest;

import java.util.List;

/**
 * One page of a photo column: the answer is the array of picture sets.
 */
public class ListRequest extends BaseNetRequest<List<PhotoSetBean>> {

    public ListRequest(String url, BaseRequest.Transformer<List<PhotoSetBean>> transformer) {
        super(url);
        setTransformer(transformer);
        setParser(new ResponseParser<List<PhotoSetBean>>() {
            @Override
            public List<PhotoSetBean> parse(String json) {
                // The anonymous TypeToken subclass keeps the List<PhotoSetBean> element type,
                // which a plain class literal would lose to erasure.
                return JsonUtils.fromJson(json, new TypeToken<List<PhotoSetBean>>() {
                });
            }
        });
    }
}
