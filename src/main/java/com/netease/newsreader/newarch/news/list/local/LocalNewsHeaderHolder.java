/*
 * The header row of the local news list, built on WapPortalHolder with a LocalNewsAdapter feeding
 * its banner. Taps on two child views both send entry type 1002 through the EntranceListener stub,
 * which the list fragment handles by opening city selection. bindData ties the f3 view and the
 * SelectCityView name to the bound HouseCityList's isAvailable flag.
 */
package com.netease.newsreader.newarch.news.list.local;

import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.BannerAdapter;
import com.netease.newsreader.newarch.base.holder.WapPortalHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.EntranceListener;
import com.netease.newsreader.newarch.news.list.house.HouseCityList;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.nr.biz.widget.SelectCityView;
import com.nt.topline.R;

public class LocalNewsHeaderHolder extends WapPortalHolder<HouseCityList<NewsItemBean.WapPortalEntity>> implements View.OnClickListener {

    public LocalNewsHeaderHolder(GlideRequestManager requestManager, ViewGroup parent, ItemDataProvider provider, EntranceListener stub) {
        super(requestManager, parent, R.layout.av, provider, stub);

        setChildClickListener(R.id.es, this);
        setChildClickListener(R.id.eu, this);
        ((SelectCityView) findCachedView(R.id.f4)).setCityMode(3);
    }

    @Override
    protected BannerAdapter<IListBean> createAdapter() {
        return new LocalNewsAdapter<>(getGlideRequests(), getPageCallback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.es:
            case R.id.eu:
                // initStub() is checked for null before the dispatch, so without a stub these
                // clicks do nothing.
                if (initStub() != null) {
                    initStub().dispatchListItemClick(getContext(), null, 1002);
                }
                break;
        }
    }

    @Override
    public void bindData(HouseCityList<NewsItemBean.WapPortalEntity> data) {
        super.bindData(data);

        // With null data only the parent binding runs, and the city views keep whatever state they
        // had before.
        if (data != null) {
            View city = findCachedView(R.id.f3);
            if (city != null) {
                // Both the f3 view and the SelectCityView name follow the inverse of isAvailable:
                // available data hides them and unavailable data shows them.
                if (data.isAvailable()) {
                    city.setVisibility(View.GONE);
                } else {
                    city.setVisibility(View.VISIBLE);
                }
            }

            ((SelectCityView) findCachedView(R.id.f4)).showNameView(!data.isAvailable());
            ((SelectCityView) findCachedView(R.id.f4)).applyTheme();
        }

    }
}
