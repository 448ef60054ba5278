/*
 * Runs the keyword search for live subscriptions. The base search fragment calls
 * createSearchRequest with the typed keyword, and the JSON response is parsed into a
 * SubscribeSearchBean whose result list becomes the rows. No offset or page size is sent.
 */
package com.netease.nr.biz.subscribe.add.fragment.live;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.news.bean.SubscribeSearchBean;
import com.netease.nr.biz.subscribe.add.bean.AddSubsListBean;
import com.netease.nr.biz.subscribe.add.fragment.base.BaseSubsCategorySearchFragment;

import java.util.List;

/**
 * 直播订阅点搜索结果
 */

public class LiveSubsCategorySearchFragment extends BaseSubsCategorySearchFragment {
    @Override
    protected BaseRequest<List<AddSubsListBean>> createSearchRequest(String keyword) {
        // Uses createKeywordRequest, which takes only the keyword, unlike the paged search request
        // that has an offset and a page size.
        return new ApiRequest<>(
                RequestFactory2.createKeywordRequest(keyword),
                new ResponseParser<List<AddSubsListBean>>() {
                    @Override
                    public List<AddSubsListBean> parse(String json) {
                        // The whole response body is mapped to SubscribeSearchBean, and only its
                        // result list is handed back to the base class.
                        return JsonUtils.fromJson(json, SubscribeSearchBean.class).getResult();
                    }
                });
    }
}
