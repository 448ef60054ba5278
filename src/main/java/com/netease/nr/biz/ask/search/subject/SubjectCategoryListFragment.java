/*
 * Recommended subject list that fetches categories with a config request and caches the response
 * data under a fixed key. When loading locally, it rebuilds the list from that cache. Tapping an
 * item opens the subject detail. Follow action 2013 from AskSubjectCategoryHolder is handled here:
 * it checks login, records the choice in AskConcernHelper, sends the concern request and switches
 * the holder to its followed label.
 */
package com.netease.nr.biz.ask.search.subject;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.cache.CacheUtils;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.ask.ask.AskConcernHelper;
import com.netease.nr.biz.ask.search.base.AskSubjectCategoryHolder;
import com.netease.nr.biz.ask.search.base.BaseAskSubjectCategoryListFragment;
import com.netease.nr.biz.ask.search.bean.AskSubjectCategoryBean;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryWrapper;
import com.netease.nr.biz.subscribe.base.fragment.category.request.CategoryRightListRequest;

import java.util.List;

public class SubjectCategoryListFragment extends BaseAskSubjectCategoryListFragment {

    @Override
    protected BaseRequest buildRequest(boolean refresh) {
        return createRequest(refresh);
    }

    @Override
    public CategoryWrapper<AskSubjectCategoryBean.DataBean.ListBean> loadLocal() {
        return loadLocalCategory();
    }

    @Override
    protected void bindBean(BaseHolder<AskSubjectCategoryBean.DataBean.ListBean> holder, AskSubjectCategoryBean.DataBean.ListBean bean) {
        // bindBean navigates rather than binding views: it opens the detail page for the bean's
        // id.
        NewsRouter.openSubjectDetail(getContext(), bean.getId());
    }

    @Override
    protected CategoryRightListRequest<AskSubjectCategoryBean, AskSubjectCategoryBean.DataBean.ListBean> createRequest(boolean refresh) {
        // The request starts at offset 0; saveData does nothing, so responses are only cached and
        // wrapped.
        return new CategoryRightListRequest<AskSubjectCategoryBean, AskSubjectCategoryBean.DataBean.ListBean>(RequestFactory2.createConfigRequest(), 0, AskSubjectCategoryBean.class) {

            @Override
            protected void saveData(@Nullable AskSubjectCategoryBean databean, int offset) {

            }

            @Override
            protected void cacheData(@Nullable AskSubjectCategoryBean askSubjectCategoryBean) {
                // A null response or null data leaves any earlier cache under the key untouched.
                if (askSubjectCategoryBean == null || askSubjectCategoryBean.getData() == null) {
                    return;
                }
                CacheUtils.saveCache(BaseApplication.getAppContext(), "subject_search_recommend_cache", askSubjectCategoryBean.getData());
            }

            @Override
            protected CategoryWrapper<AskSubjectCategoryBean.DataBean.ListBean> buildWrapper(@Nullable AskSubjectCategoryBean response) {
                // Returns null for a missing response or missing data; otherwise AskConcernHelper
                // turns the data list into the wrapper shown by the list.
                if (response == null || response.getData() == null) {
                    return null;
                }
                return AskConcernHelper.buildCategoryWrapper(response.getData());
            }
        };
    }

    public CategoryWrapper<AskSubjectCategoryBean.DataBean.ListBean> loadLocalCategory() {
        // Reads the same cache key written in cacheData, which stores the list of DataBean.
        return AskConcernHelper.buildCategoryWrapper((List<AskSubjectCategoryBean.DataBean>) CacheUtils.loadCache(BaseApplication.getAppContext(), "subject_search_recommend_cache"));
    }

    @Override
    public void onItemBindWithData(BaseHolder<AskSubjectCategoryBean.DataBean.ListBean> holder, Object data, int action) {
        super.onItemBindWithData(holder, data, action);

        switch (action) {
            case 2013:
                // Without login the login screen is launched and nothing is recorded; the switch
                // ends with break, so the tap is not replayed after login.
                if (!AccountModel.isLoggedIn()) {
                    AccountModel.launchLogin(getContext(), "\u8bdd\u9898\u5173\u6ce8");
                    break;
                }
                // A holder without data or with an empty id returns before any state changes.
                if (holder.getData() == null || TextUtils.isEmpty(holder.getData().getId())) {
                    return;
                }
                String id = holder.getData().getId();
                // data is the Boolean the holder sent, the inverse of the current concern state;
                // the local selection is set before the request goes out, so rows reflect it at
                // once.
                boolean isConcerning = (boolean) data;
                AskConcernHelper.setSelected(id, isConcerning);
                sendRequest(AskConcernHelper.requestConcern(id, isConcerning));
                ((AskSubjectCategoryHolder) holder).showFollowedLabel();
                break;
        }
    }
}
