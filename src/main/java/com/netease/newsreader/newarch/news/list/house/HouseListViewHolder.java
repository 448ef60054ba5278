/*
 * Header holder for the house list that binds HouseCityList data through the portal holder, then
 * uses the available flag to toggle a divider and the city picker's name view. Clicks on either of
 * two child views are forwarded to the holder's listener as view area 1002 with a null bean.
 */
package com.netease.newsreader.newarch.news.list.house;

import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.WapPortalHolder;
import com.netease.newsreader.newarch.bean.NewsItemBean.WapPortalEntity;
import com.netease.newsreader.newarch.bean.PagedBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.EntranceListener;
import com.netease.newsreader.newarch.news.list.base.NewsListItemInfoProvider;
import com.netease.nr.biz.widget.SelectCityView;
import com.nt.topline.R;

public class HouseListViewHolder extends WapPortalHolder implements View.OnClickListener {

    @Override
    public void bindData(Object data) {
        // Both bindData overloads cast without checking, so binding data of any other type throws
        // ClassCastException.
        bindHouseData((HouseCityList<WapPortalEntity>) data);
    }

    @Override
    public void bindData(PagedBean response) {
        bindHouseData((HouseCityList<WapPortalEntity>) response);
    }

    public HouseListViewHolder(GlideRequestManager requestManager, ViewGroup parent, EntranceListener listener) {
        super(requestManager, parent, R.layout.aj, new NewsListItemInfoProvider(), listener);
        setChildClickListener(R.id.es, this);
        setChildClickListener(R.id.eu, this);
        ((SelectCityView) findCachedView(R.id.f4)).setCityMode(2);
    }

    @Override
    public void onClick(View v) {
        // The click is dropped when initStub() returns null.
        if ((v.getId() == R.id.es || v.getId() == R.id.eu) && initStub() != null) {
            initStub().dispatchListItemClick(getContext(), null, 1002);
        }
    }

    public void setCityName(String cityName) {
        ((SelectCityView) findCachedView(R.id.f4)).setCityName(cityName);
    }

    public void bindHouseData(HouseCityList<WapPortalEntity> data) {
        // The base bind runs even for null data, but the divider and picker are updated only for
        // non-null data, so a null bind leaves them as they were.
        super.bindData(data);
        if(data != null){
            View divider = findCachedView(R.id.f3);
            if (divider != null) {
                // Available data hides both the divider and the city name view; unavailable data
                // shows both.
                if (data.isAvailable()) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            }
            ((SelectCityView) findCachedView(R.id.f4)).showNameView(!data.isAvailable());
            ((SelectCityView) findCachedView(R.id.f4)).applyTheme();
        }
    }
}
