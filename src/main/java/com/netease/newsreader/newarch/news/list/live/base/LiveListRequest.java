/*
 * Fetches one page of a live list from the given URL and turns the response text into a
 * LiveListBean, with the caller's transformer attached to the request.
 */
package com.netease.newsreader.newarch.news.list.live.base;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.news.list.live.bean.LiveListBean;
import com.netease.newsreader.newarch.request.BaseNetRequest;

/**
 * GET of one page of a live list, parsed into a LiveListBean.
 */
public class LiveListRequest extends BaseNetRequest<LiveListBean> {

    public LiveListRequest(String url, BaseRequest.Transformer<LiveListBean> transformer) {
        super(url);
        setTransformer(transformer);
    }

    @Override
    protected LiveListBean parseBody(String response) {
        return JsonUtils.fromJson(response, LiveListBean.class);
    }
}
