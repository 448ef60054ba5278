/*
 * Car-channel news list that builds county-scoped request URLs and reports the current city name,
 * with "全国" when none is known. The report fires on every network load, on item and entrance
 * opens, when the float ad is hidden, and supplies the exposure column tag. Float ads are turned
 * off for this list.
 */
package com.netease.newsreader.newarch.news.list;

import android.content.Context;

import com.netease.newsreader.newarch.base.exposure.ExposureFacade;
import com.netease.newsreader.newarch.bean.IEntranceBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.CommonNewsListExtraFragment;
import com.netease.newsreader.newarch.news.list.base.EntranceListener;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;
import com.netease.nr.biz.city.CityManager;

/**
 * 汽车频道的列表页
 */

public class NewarchCarListFragment extends CommonNewsListExtraFragment {

    @Override
    protected boolean showFloatAd() {
        return false;
    }

    @Override
    protected String buildUrlWithTime(String id, int indexOfPage, int size, int key, long timeStamp) {
        // Both URL builders use the county variants from NewsListHelper, so all requests for this
        // list are county-scoped.
        return NewsListHelper.buildCountyEncodedUrl(id, indexOfPage, size, key, timeStamp);
    }

    @Override
    protected String buildUrl(String id, int indexOfPage, int size) {
        return NewsListHelper.buildCountyUrl(id, indexOfPage, size);
    }

    @Override
    protected String loadNetDataIfEmpty() {
        return "list";
    }

    @Override
    protected EntranceListener createEntranceListener() {
        return new EntranceListener(){
            @Override
            public void dispatchListItemClick(Context context, IListBean bean, int position) {
                // Only a click at position 2 adds a city report, sent before the normal dispatch;
                // other positions just dispatch.
                if (position == 2) {
                    reportCityStatistic();
                }
                super.dispatchListItemClick(context, bean, position);
            }

            @Override
            public void openEntrance(Context context, int pos, IEntranceBean bean) {
                // A null bean skips both reporting and opening.
                if (bean != null){
                    // Sends the entrance title with the city, then the general city statistic, and
                    // only then opens the entrance.
                    GalaxyEventReporter.reportEntranceWithCity(bean.getEntranceTitle(), CityManager.getCurrentCityName(NewarchCarListFragment.this.getContext(), "全国"));
                    reportCityStatistic();
                    super.openEntrance(context, pos, bean);
                }
            }
        };
    }

    @Override
    public boolean loadNetData(boolean isManualRefresh) {
        // Reported before the superclass call, so every load attempt, manual or not, is counted
        // even if the load returns false.
        reportCityStatistic();
        return super.loadNetData(isManualRefresh);
    }

    private void reportCityStatistic() {
        GalaxyEventReporter.reportAutoY(CityManager.getCurrentCityName(getContext(), "全国"));
    }

    @Override
    protected void openNewsItem(NewsItemBean item) {
        super.openNewsItem(item);
        reportCityStatistic();
    }

    @Override
    protected void hideFloatAd() {
        super.hideFloatAd();
        reportCityStatistic();
    }

    @Override
    protected ExposureFacade createReporter() {
        // The tag is read on each call, so a change of city shows up in later exposure reports.
        return new ExposureFacade(new FragmentHost() {
            @Override
            public String getColumnTag() {
                return CityManager.getCurrentCityName(NewarchCarListFragment.this.getContext(), "全国");
            }
        });
    }
}
