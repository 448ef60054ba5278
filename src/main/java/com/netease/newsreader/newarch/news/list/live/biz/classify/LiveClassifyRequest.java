/*
 * Requests the list of live categories from a fixed URL and parses the response body into
 * LiveClassifyBean objects. The caller supplies the listener that gets the result and a
 * transformer that is applied to the response.
 */
package com.netease.newsreader.newarch.news.list.live.biz.classify;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.newsreader.newarch.news.list.live.bean.LiveClassifyBean;

import java.util.List;

public class LiveClassifyRequest extends BaseNetRequest {

    @Override
    protected Object parseBody(String body) {
        return parseClassifyList(body);
    }

    public LiveClassifyRequest(ResponseListener<List<LiveClassifyBean>> listener, BaseRequest.Transformer<List<LiveClassifyBean>> autoCleanResponse) {
        super(ApiUrls.classifyListUrl);
        setResponseListener(listener).setTransformer(autoCleanResponse);
    }

    protected List<LiveClassifyBean> parseClassifyList(String json) {
        // The anonymous TypeToken subclass keeps the generic List<LiveClassifyBean> type at run
        // time, which Gson needs to build each element as that class.
        return JsonUtils.fromJson(json, new TypeToken<List<LiveClassifyBean>>() {
        });
    }
}
