/*
 * Shows a paged sports news list for one team or one league, with the current top match as a
 * header card. The fragment arguments supply the list kind and the id. createRequest builds the
 * page URL, and its parser copies the news items and attaches the top match to the first item.
 * getMatchHeader reads the match back from that item as the header data. Each bound item
 * increments clickNum, which TabFragmentWrapper reads through getPosition.
 */
package com.netease.nr.biz.subscribe.base.fragment.tabinfo.tabs;

import com.netease.newsreader.newarch.api.ApiUrls;

import com.netease.nr.base.request.core.RequestInfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.lazyview.ViewStubHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewarchNewsListFragment;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.netease.newsreader.newarch.request.CommonRequest;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.biz.sports.SportsDataWrapper;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.header.SportsMatchInfoBean;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.header.SportsMatchInfoHolder;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.header.SportsNewsListBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class SportsTabInfoNewsListFragment extends NewarchNewsListFragment implements TabPositionable {

    private String newsType;
    private String type;
    /**
     * Starts at -1 and is raised by onItemBound; setPosition can overwrite it.
     */
    private int clickNum = -1;


    /**
     * The header slot is filled with the match header rather than with an ad.
     */
    @Override
    protected Object createAdData() {
        return getMatchHeader();
    }

    /**
     * Casts data to IListBean before passing it to onItemBound, which then counts it in clickNum.
     */
    public void bindItem(BaseHolder holder, Object data) {
        onItemBound(holder, (IListBean) data);
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter adapter, Object list, boolean changed, boolean isLoadMore) {
        updateAdapterDataList(adapter, (List) list, changed, isLoadMore);
    }

    @Override
    protected HeaderOnlyAdapter newAdapter() {
        return createAdapter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are read once, on creation.
        newsType = getArguments().getString("news_type");
        type = getArguments().getString("type");
    }

    /**
     * Header rows use SportsMatchInfoHolder, so the header data must be a SportsMatchInfoBean.
     */
    @Override
    protected NewsListAdapter<SportsMatchInfoBean> createAdapter() {
        return new NewsListAdapter<SportsMatchInfoBean>(getRequestManager()) {
            @Override
            public BaseHolder<SportsMatchInfoBean> newHeaderHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
                return new SportsMatchInfoHolder(requestManager, parent);
            }
        };
    }


    @Override
    protected void preProcessData(List list) {
        if (list != null && !list.isEmpty() && ((NewsItemBean) list.get(0)).getMatchHeaderBean() != null) {
        }
    }

    @Override
    public BaseRequest<List<NewsItemBean>> createRequest(boolean isRefresh) {
        // Returns null when either argument is empty, the same as for an unknown news type.
        if (TextUtils.isEmpty(newsType) || TextUtils.isEmpty(type)) {
            return null;
        }
        RequestInfo url;
        // "type_team" picks the team URL and "type_league" picks the league URL.
        switch (newsType) {
            case "type_team":
                // The URL takes the tid argument, the type id and a 1-based page number, so page
                // index 0 requests page 1.
                url = RequestFactory.get(String.format(ApiUrls.teamNewsUrl, dismissFloatAd(), type, getPageIndex() + 1), null);
                break;
            case "type_league":
                url = RequestFactory.get(String.format(ApiUrls.compNewsUrl, dismissFloatAd(), type, getPageIndex() + 1), null);
                break;
            default:
                return null;
        }
        CommonRequest<List<NewsItemBean>> request = new CommonRequest<>(url, new ResponseParser<List<NewsItemBean>>() {
            @Override
            public List<NewsItemBean> parse(String result) {
                SportsDataWrapper<SportsNewsListBean> parseResult = JsonUtils.fromJson(result, new TypeToken<SportsDataWrapper<SportsNewsListBean>>() {
                });
                List<NewsItemBean> news = null;
                // Missing or empty news yields null, so a top match that arrives without news
                // items is not shown.
                if (parseResult != null && parseResult.getData() != null && parseResult.getData().getNewList() != null && !parseResult.getData().getNewList().isEmpty()) {
                    news = new ArrayList<>();
                    // A new ArrayList holds the same item objects, so this list can change without
                    // touching the parsed bean's list.
                    news.addAll(parseResult.getData().getNewList());
                    // the top match rides on the first item as the list header
                    if (parseResult.getData().getTopMatch() != null) {
                        news.get(0).setMatchHeaderBean(parseResult.getData().getTopMatch());
                    }
                }
                return news;
            }
        });
        return request;
    }

    /**
     * Returns the "tid" argument, or "" when the arguments or the key are absent; it fills the
     * first slot of both news URLs.
     */
    public String dismissFloatAd() {
        return getArguments() != null ? getArguments().getString("tid", "") : "";
    }

    @Override
    public int getPosition() {
        return clickNum;
    }

    @Override
    public void setPosition(int num) {
        clickNum = num;
    }

    @Override
    protected String readColumnId() {
        // Passes no default, so a missing "tid" key gives null here, while missing arguments give
        // "".
        return getArguments() != null ? getArguments().getString("tid") : "";
    }

    @Override
    protected ViewStubHolder createErrorView(View rootView) {
        return new ViewStubHolder(rootView, R.id.kh, R.layout.kk, new ViewStubHolder.ViewStubListener() {

            @Override
            public void onInflated(View view) {
            }

            @Override
            public void onBound(View view) {
                // The error image is themed again each time the stub is bound.
                ThemeManager.getInstance().applyImageDrawable((ImageView) view.findViewById(R.id.afx), R.drawable.a46);
            }

            @Override
            public void onRetry() {
                SportsTabInfoNewsListFragment.this.loadNetData(true);
            }
        });
    }

    @Override
    protected void saveLocalData(final String key, final List data, boolean isRefresh, boolean change) {
        super.saveLocalData(key, data, isRefresh, change);
    }


    @Override
    public void onItemBound(BaseHolder holder, Object bean) {
        super.onItemBound(holder, bean);
        // Counts binds starting from -1, so after the first item is bound clickNum is 0, and after
        // three items it is 2.
        clickNum++;
    }

    @Override
    protected boolean shouldProcessFloatAd() {
        // Both float ad hooks return false for this list.
        return false;
    }

    @Override
    protected boolean showFloatAd() {
        return false;
    }

    protected SportsMatchInfoBean getMatchHeader() {
        // Null when there are no items or when item 0 carries no header; the header exists only if
        // the parser attached it.
        return newsItems() != null && !newsItems().isEmpty() ? ((NewsItemBean) newsItems().get(0)).getMatchHeaderBean() : null;
    }

    @Override
    protected void updateAdapterDataList(HeaderOnlyAdapter adapter, List list, boolean changed, boolean isLoadMore) {
        super.updateAdapterDataList(adapter, list, changed, isLoadMore);
    }
}
