/*
 * Fetches a news list page: the parser pulls the list out from under listKey and converts it with
 * a Gson TypeToken. The transformer given by the caller then works on that list.
 */
package com.netease.newsreader.newarch.request;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.bean.NewsItemBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One page of a column's news list. The answer is an object that holds the list under the
 * column's key; the transformer handles the list before it reaches the listener.
 */
public class NewsListRequest extends BaseNetRequest<List<NewsItemBean>> {

    public NewsListRequest(String url, final String listKey, BaseRequest.Transformer<List<NewsItemBean>> transformer) {
        super(url);
        setTransformer(transformer);
        setParser(new ResponseParser<List<NewsItemBean>>() {
            @Override
            public List<NewsItemBean> parse(String json) {
                try {
                    // optString yields the value under listKey as JSON text, so for {"news":[...]}
                    // and listKey "news" the array text is parsed into a List of NewsItemBean.
                    return JsonUtils.fromJson(new JSONObject(json).optString(listKey),
                            new TypeToken<List<NewsItemBean>>() {
                            });
                } catch (JSONException e) {
                    Logger.error(logTag, e);
                    // Malformed JSON is logged and gives a null list instead of throwing.
                    return null;
                }
            }
        });
    }
}
