/*
 * Shows the paged live list for one category column with a forecast header above it. createRequest
 * builds each page's URL from the column id. onListDataLoaded keeps the loaded forecast items in
 * forecastData, and getHeaderData hands that field to the LiveForecastHolder built by
 * createHeaderHolder. Local caching is off and loadLocal yields null, so there is no local data to
 * show first.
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
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsListDataSource;
import com.netease.newsreader.newarch.news.list.live.base.BaseLiveListFragment;
import com.netease.newsreader.newarch.news.list.live.base.LiveListRequest;
import com.netease.newsreader.newarch.news.list.live.bean.LiveListBean;

public class LiveClassifyListFragment extends BaseLiveListFragment {


    protected LiveClassifyData getClassifyData() {
        return forecastData;
    }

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
    protected String getListKey() {
        // The key is "LIVE" plus the column id, so column "12" gives "LIVE12"; with no column id
        // the key is the empty string.
        return !TextUtils.isEmpty(columnId) ? String.format("LIVE%s", columnId) : "";
    }

    private LiveClassifyData forecastData;

    @Override
    protected BaseRequest<LiveListBean> createRequest(boolean isPullDown) {
        // Stays null when there is no column id, and that null is what gets returned.
        BaseRequest<LiveListBean> request = null;
        if (!TextUtils.isEmpty(columnId)) {
            // The page number in the URL is one higher than getPageIndex(): index 0 asks for page
            // 1, index 2 for page 3.
            String url = String.format(ApiUrls.classifyUrl, columnId, getPageIndex() + 1);
            request = new LiveListRequest(url, this);
        }
        return request;
    }


    @Override
    protected BaseItemHolder<LiveClassifyData> createHeaderHolder(GlideRequestManager imageLoader, ViewGroup parent) {
        return new LiveForecastHolder(imageLoader, parent);
    }

    @Override
    protected void onListDataLoaded(HeaderOnlyAdapter adapter, LiveListBean data, boolean headerChanged, boolean isFromNet) {
        super.onListDataLoaded(adapter, data, headerChanged, isFromNet);
        // Acts only when the base reports a header change, so loads that leave the header
        // unchanged keep the current forecastData.
        if (data != null && headerChanged) {
            if (data.getForecast() != null && !data.getForecast().isEmpty()) {
                forecastData = new LiveClassifyData();
                forecastData.setItems(data.getForecast());
                // Called only after forecastData is set, because the header reads that field
                // through getHeaderData.
                refreshHeader();
            } else {
                // An empty or missing forecast clears the field; this path makes no refreshHeader
                // call.
                forecastData = null;
            }
        }
    }

    public LiveListBean getLocalData() {
        return null;
    }
}
