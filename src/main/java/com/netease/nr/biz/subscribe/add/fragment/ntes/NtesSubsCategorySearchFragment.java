/*
 * Runs a paged keyword search for ntes subscriptions. Each request asks for 20 results starting at
 * the current page times 20, and the response's result list becomes the rows. Auto load-more is
 * on. More pages are assumed while the last page returned any rows: hasMoreData delegates to
 * shouldShowEmptyTip, which is true for a non-empty list.
 */
package com.netease.nr.biz.subscribe.add.fragment.ntes;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.news.bean.SubscribeSearchBean;
import com.netease.nr.biz.subscribe.add.bean.AddSubsListBean;
import com.netease.nr.biz.subscribe.add.fragment.base.BaseSubsCategorySearchFragment;

import java.util.List;

public class NtesSubsCategorySearchFragment extends BaseSubsCategorySearchFragment {

    @Override
    protected boolean hasMoreData(Object o) {
        // The object is cast unchecked to a list of AddSubsListBean; a non-empty page means
        // loading goes on, while an empty or null page stops it.
        return shouldShowEmptyTip((List<AddSubsListBean>) o);
    }

    @Override
    protected BaseRequest<List<AddSubsListBean>> createSearchRequest(String keyword) {
        return new ApiRequest<>(
                RequestFactory2.createKeywordSearchRequest(keyword, getPageIndex() * 20, 20),
                new ResponseParser<List<AddSubsListBean>>() {
                    @Override
                    public List<AddSubsListBean> parse(String json) {
                        return JsonUtils.fromJson(json, SubscribeSearchBean.class).getResult();
                    }
                });
    }

    @Override
    protected boolean isAutoLoadMore() {
        return true;
    }

    @Override
    protected boolean shouldShowEmptyTip(List<AddSubsListBean> list) {
        // Returns true only for a non-null, non-empty list, and hasMoreData relies on exactly this
        // result.
        return list != null && !list.isEmpty();
    }
}
