/*
 * Loads a recommended list of ask subjects, caches it, and handles taps and follow toggles on its
 * rows. Each network reply is stored under one cache key and turned into a category wrapper by
 * AskConcernHelper. loadLocal rebuilds a wrapper the same way from that cache, so local and remote
 * data reach the base class in one shape. A follow action either sends the user to log in, or
 * records the new state, sends a follow request and shows the followed label.
 */
package com.netease.nr.biz.ask.search.ask;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.newsreader.framework.cache.CacheUtils;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.ask.ask.AskConcernHelper;
import com.netease.nr.biz.ask.search.base.AskSubjectCategoryHolder;
import com.netease.nr.biz.ask.search.base.BaseAskSubjectCategoryListFragment;
import com.netease.nr.biz.ask.search.bean.AskSubjectCategoryBean;
import com.netease.nr.biz.pc.account.AccountHelper;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryWrapper;
import com.netease.nr.biz.subscribe.base.fragment.category.request.CategoryRightListRequest;

public class AskCategoryListFragment extends BaseAskSubjectCategoryListFragment {
    @Override
    protected BaseRequest buildRequest(boolean refresh) {
        return createRequest(refresh);
    }

    @Override
    public CategoryWrapper<AskSubjectCategoryBean.DataBean.ListBean> loadLocal() {
        return getCachedCategory();
    }

    @Override
    protected void bindBean(BaseHolder<AskSubjectCategoryBean.DataBean.ListBean> holder, AskSubjectCategoryBean.DataBean.ListBean bean) {
        // Opens the subject detail page for the bean's id each time the base class calls this
        // hook.
        NewsRouter.openSubjectDetail(getContext(), bean.getId());

    }

    @Override
    protected CategoryRightListRequest<AskSubjectCategoryBean, AskSubjectCategoryBean.DataBean.ListBean> createRequest(final boolean refresh) {
        // Uses the ask recommend request and parses its body as AskSubjectCategoryBean.
        return new CategoryRightListRequest<AskSubjectCategoryBean, AskSubjectCategoryBean.DataBean.ListBean>(RequestFactory2.createAskRecommendRequest(), 0, AskSubjectCategoryBean.class) {
            @Override
            protected void saveData(@Nullable AskSubjectCategoryBean data, int size) {

            }

            @Override
            protected void cacheData(@Nullable AskSubjectCategoryBean data) {
                // Only a reply with inner data is cached, so a missing or empty reply leaves the
                // earlier cache in place.
                if (data != null && data.getData() != null) {
                    CacheUtils.saveObject(BaseApplication.getInstance(), "ask_search_recommend_cache", data.getData());
                }
            }

            @Override
            protected CategoryWrapper<AskSubjectCategoryBean.DataBean.ListBean> buildWrapper(@Nullable AskSubjectCategoryBean data) {
                // A reply without inner data yields no wrapper, and this method returns null.
                if (data != null && data.getData() != null) {
                    return AskConcernHelper.buildCategoryWrapper(data.getData());
                } else {
                    return null;
                }
            }
        };
    }

    public CategoryWrapper<AskSubjectCategoryBean.DataBean.ListBean> getCachedCategory() {
        // Reads back the object that cacheData saved under the same key and wraps it the same way
        // as a network reply.
        return AskConcernHelper.buildCategoryWrapper(CacheUtils.loadObject(BaseApplication.getInstance(), "ask_search_recommend_cache"));
    }

    @Override
    public void onItemBindWithData(BaseHolder<AskSubjectCategoryBean.DataBean.ListBean> holder, Object data, int id) {
        super.onItemBindWithData(holder, data, id);
        switch (id) {
            case 2013:
                // Logged-out users are sent to log in, and the toggle is not applied.
                if (!AccountHelper.isLoggedIn()) {
                    AccountHelper.startLogin(getContext(), "问吧关注");
                } else if (holder.getData() != null && !TextUtils.isEmpty(holder.getData().getId())) {
                    String tid = holder.getData().getId();
                    // For this action id, data must be a Boolean holding the new follow state,
                    // because it is cast directly.
                    boolean selected = (Boolean) data;
                    // The local state is updated before the request is sent, so the row shows the
                    // choice without waiting for the server.
                    AskConcernHelper.setSelected(tid, selected);
                    sendRequest(AskConcernHelper.requestConcern(tid, selected));
                    ((AskSubjectCategoryHolder) holder).showFollowedLabel();
                }
                break;
            default:
                break;
        }

    }
}
