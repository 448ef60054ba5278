/*
 * Shows one live category as a double-column list with the same forecast header as
 * LiveClassifyListFragment. It also reports a list event for the current column when its view is
 * created. Rows hold LiveItemBeanDouble pairs, and onItemClick uses its position argument as a
 * side code to open the left or the right live. Unlike the other category fragment, every request
 * uses one fixed URL that carries no column id or page number, though a column id must still be
 * present. Local caching is off and loadLocal yields null.
 */
package com.netease.newsreader.newarch.news.list.live.biz.classify;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsListDataSource;
import com.netease.newsreader.newarch.news.list.live.base.BaseLiveListFragment;
import com.netease.newsreader.newarch.news.list.live.base.LiveListRequest;
import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBeanDouble;
import com.netease.newsreader.newarch.news.list.live.bean.LiveListBean;

public class LiveGirlClassifyListFragment extends BaseLiveListFragment {

    @Override
    protected Object getHeaderData() {
        return getClassifyData();
    }

    @Override
    public Object loadLocal() {
        return getLocalData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the base view setup is finished before the event is sent. The
        // column comes from GalaxyUtils, not from columnId.
        GalaxyEventReporter.reportListE(GalaxyUtils.getCurrentColumn());
    }

    @Override
    protected boolean isLocalCacheEnabled() {
        return false;
    }


    @NonNull
    @Override
    protected NewsListDataSource createDataSource() {
        return new LiveClassifyDataSource(this, getListKey());
    }

    @Override
    protected boolean isDoubleColumn() {
        // Turns on the base fragment's double-column mode.
        return true;
    }

    @Override
    protected String getListKey() {
        // The same key rule as the other category fragment: "LIVE" plus the column id, or an empty
        // string when there is none.
        return !TextUtils.isEmpty(columnId) ? String.format("LIVE%s", columnId) : "";
    }

    private LiveClassifyData forecastData;

    @Override
    protected BaseRequest<LiveListBean> createRequest(boolean isPullDown) {
        BaseRequest<LiveListBean> request = null;
        // Here columnId only decides whether a request is made; the URL ignores it and the page
        // index, so every page asks for the same URL.
        if (!TextUtils.isEmpty(columnId)) {
            request = new LiveListRequest(ApiUrls.girlClassifyUrl, this);
        }
        return request;
    }


    @Override
    protected BaseItemHolder<LiveClassifyData> createHeaderHolder(GlideRequestManager imageLoader, ViewGroup parent) {
        return new LiveForecastHolder(imageLoader, parent);
    }

    protected LiveClassifyData getClassifyData() {
        return forecastData;
    }

    @Override
    protected void onListDataLoaded(HeaderOnlyAdapter adapter, LiveListBean data, boolean headerChanged, boolean isFromNet) {
        super.onListDataLoaded(adapter, data, headerChanged, isFromNet);
        // Forecast handling matches LiveClassifyListFragment: a non-empty forecast replaces
        // forecastData and refreshes the header, and an empty or missing one clears it.
        if (data != null && headerChanged) {
            if (data.getForecast() != null && !data.getForecast().isEmpty()) {
                forecastData = new LiveClassifyData();
                forecastData.setItems(data.getForecast());
                refreshHeader();
            } else {
                forecastData = null;
            }
        }
    }

    public LiveListBean getLocalData() {
        return null;
    }

    @Override
    public void onItemClick(BaseHolder holder, int position) {
        super.onItemClick(holder, position);
        // The instanceof test also rejects null data, so rows holding other beans get only the
        // base click handling.
        if (holder.getData() instanceof LiveItemBeanDouble) {
            final LiveItemBeanDouble liveItemBeanDouble = (LiveItemBeanDouble) holder.getData();
            if (liveItemBeanDouble != null) {
                // 2008: 左侧直播项, 2009: 右侧直播项
                if (position == 2008) {
                    openLive(holder,liveItemBeanDouble.getLiveLeft());
                } else if (position == 2009) {
                    // 2009 opens the right bean; any other position value opens nothing here.
                    openLive(holder,liveItemBeanDouble.getLiveRight());
                }
            }
        }
    }

}
