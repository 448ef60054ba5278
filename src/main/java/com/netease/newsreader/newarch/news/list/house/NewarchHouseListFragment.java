/*
 * News list fragment for a city-specific column that keeps the chosen province and city, passes
 * them to its delegate, and rebuilds the list when the city changes. It registers with CityManager
 * as a local-city and house-city listener in onCreate and unregisters in onDestroy, and province
 * and city survive recreation through the saved-state bundle. The header is a HouseListViewHolder
 * whose clicks open city selection and whose HouseCityList data decides whether more pages may
 * load. Exposure reports keyed by the reporter's tab id go out on network loads, float-ad hides,
 * item opens and one click area.
 */
package com.netease.newsreader.newarch.news.list.house;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.netease.newsreader.framework.event.NR;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.exposure.ExposureFacade;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.bean.IEntranceBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.bean.NewsItemBean.WapPortalEntity;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.BaseNewsListExtraFragment;
import com.netease.newsreader.newarch.news.list.base.EntranceListener;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.tableManager.BeanCity;
import com.netease.nr.biz.city.CityManager;

public class NewarchHouseListFragment extends BaseNewsListExtraFragment
        implements CityManager.LocalCityListener, CityManager.HouseCityListener {
    /**
     * Written by restoreCity and onHouseCityChanged; an empty value in either field makes
     * restoreCity reload both from CityManager.
     */
    public String province;
    public String city;

    @Override
    protected Object createAdData() {
        // Header data comes from dismissFloatAd, which gives null while the adapter is missing or
        // empty.
        return dismissFloatAd();
    }

    @Override
    public BaseHolder getHeaderHolder() {
        return getHouseAdapter();
    }

    @Override
    protected HeaderOnlyAdapter newAdapter() {
        return createAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CityManager.addLocalListener(this);
        CityManager.setHouseListener(this);
        NR.getInstance().register(getColumnId());
        restoreCity(savedInstanceState);
    }

    private void restoreCity(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            province = savedInstanceState.getString("province");
            city = savedInstanceState.getString("city");
        }
        // If either saved value is missing, the house city from CityManager is used, with 全国
        // replacing an empty name, and the header text and delegate location are refreshed; if
        // both were restored, neither refresh runs here.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            BeanCity houseCity = CityManager.getHouseCity(getActivity());
            province = houseCity.getProvince();
            city = TextUtils.isEmpty(houseCity.getName()) ? "全国" : houseCity.getName();
            updateCityView(city);
            refreshCityData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("province", province);
        outState.putString("city", city);
    }

    @Override
    protected boolean useColumnDelegate() {
        return false;
    }

    /**
     * Gives the house city's name, or 全国 when that city is null, fails isValidCity or has an empty
     * name; the exposure reporter takes its sub-tab id from here.
     */
    final String getCityName() {
        BeanCity beanCity = CityManager.getHouseCity(getActivity());
        String cityName = beanCity == null ? "" : beanCity.getName();
        if (!CityManager.isValidCity(beanCity) || TextUtils.isEmpty(cityName)) {
            cityName = "全国";
        }
        return cityName;
    }

    /**
     * Returns the city code looked up for the valid house city's name, or for 全国, rather than the
     * name itself.
     */
    protected String getTabTitle() {
        BeanCity houseCity = CityManager.getHouseCity(BaseApplication.getInstance());
        String cityName = CityManager.isValidCity(houseCity) ? houseCity.getName() : "全国";
        return CityManager.getCityCode(cityName, houseCity);
    }

    protected HouseCityList<WapPortalEntity> dismissFloatAd() {
        return getNewsListAdapter() == null || getNewsListAdapter().isEmpty() ? null : new HouseCityList<>(buildListWithAds(), getExtraEntries(), buildListWithAds() == null);
    }

    private HouseListViewHolder createHouseAdapter(GlideRequestManager requestManager, ViewGroup parent) {
        return new HouseListViewHolder(requestManager, parent, new EntranceListener() {
            @Override
            public void dispatchListItemClick(Context context, IListBean bean, int viewArea) {
                // Area 1002 comes from the holder's two child views and opens city selection with
                // args_from_house set; area 2 reports exposure and then falls through, like every
                // other area, to the default dispatch.
                switch (viewArea) {
                    case 1002:
                        // 用户点击切换城市
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("args_from_house", true);
                        NewsRouter.openSelectCity(NewarchHouseListFragment.this.getContext(), bundle);
                        GalaxyEventReporter.reportEntrance("切换城市");
                        break;
                    case 2:
                        reportExposure();
                    default:
                        super.dispatchListItemClick(context, bean, viewArea);
                }
            }

            @Override
            public void openEntrance(Context context, int action, IEntranceBean bean) {
                if (bean != null) {
                    // The report is skipped when no city is held or the title is empty, but the
                    // entrance still opens; the label joins the city field and the title, so city
                    // X and title Y give "X-Y", while the second argument is getCityName() from
                    // CityManager.
                    if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(bean.getEntranceTitle())) {
                        GalaxyEventReporter.reportEntranceWithCity(city + "-" + bean.getEntranceTitle(), getCityName());
                    }
                    super.openEntrance(context, action, bean);
                }
            }
        });
    }

    public HouseListViewHolder getHouseAdapter() {
        // Cast of the base header holder; updateCityView guards against a null result.
        return (HouseListViewHolder) super.getHeaderHolder();
    }

    @Override
    protected NewsListAdapter<HouseCityList<WapPortalEntity>> createAdapter() {
        return new NewsListAdapter<HouseCityList<WapPortalEntity>>(getRequestManager()) {
            @Override
            public boolean canLoadMore() {
                // More pages load while no header data exists or the header data is marked
                // available; unavailable data stops paging.
                HouseCityList<WapPortalEntity> data = getHeaderData();
                return data == null || data.isAvailable();
            }

            @Override
            public BaseHolder<HouseCityList<WapPortalEntity>> newHeaderHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
                updateCityView(city);
                return createHouseAdapter(requestManager, parent);
            }
        };
    }

    @Override
    protected boolean showFloatAd() {
        return false;
    }

    @Override
    protected String buildUrlWithTime(String tid, int offset, int size, int basetime, long returntime) {
        return NewsListHelper.buildCityNameEncodedUrl(tid, offset, size, basetime, returntime);
    }

    @Override
    public boolean loadNetData(boolean isLoadMore) {
        // Exposure is reported before every network load, whether first page or load-more.
        reportExposure();
        return super.loadNetData(isLoadMore);
    }

    @Override
    protected void hideFloatAd() {
        super.hideFloatAd();
        reportExposure();
    }

    @Override
    protected String buildUrl(String tid, int offset, int size) {
        return NewsListHelper.buildCityNameUrl(tid, offset, size);
    }

    @Override
    protected void openNewsItem(NewsItemBean news) {
        super.openNewsItem(news);
        reportExposure();
    }


    private void reportExposure() {
        GalaxyEventReporter.reportHouseY(reporter.getTabId());
    }

    private void refreshCityData() {
        // Unregisters events under the page tag, creates the delegate if absent, then gives it the
        // current province and city; if the delegate is still null, no location is set.
        NR.getInstance().unregister(getPageTag());
        if (getDelegate() == null) {
            createDelegate();
        }
        if (getDelegate() != null) {
            getDelegate().setLocation(province, city);
        }

    }

    @Override
    public void onLocalCityChanged(String province, String city) {
        refreshCityData();
    }

    @Override
    public void onHouseCityChanged(String province, String city) {
        // The same province and city return early, so nothing reloads; a null stored value never
        // matches, so the update goes ahead.
        if (this.province != null && this.province.equals(province) && this.city != null && this.city.equals(city)) {
            return;
        }
        this.province = province;
        this.city = city;
        updateCityView(this.city);
        refreshCityData();
        // Cache and list data are cleared and reloaded only while the fragment is added; otherwise
        // only the fields, header text and delegate location change.
        if (isAdded()) {
            getCacheStrategy().clear();
            clearAllData();
            loadOnUserVisible();
        }
    }

    private void updateCityView(String cityName) {
        if (getHouseAdapter() != null) {
            getHouseAdapter().setCityName(cityName);
        }
    }

    @Override
    public void onDestroy() {
        // The house listener is cleared outright, not by identity, before the local listener is
        // removed and base teardown runs.
        CityManager.clearHouseListener();
        CityManager.removeLocalListener(this);
        super.onDestroy();
    }

    @Override
    protected ExposureFacade createReporter() {
        return new ExposureFacade(new FragmentHost() {
            @Override
            public String getSubTabId() {
                // The exposure sub-tab id is the CityManager house city name, not the city field.
                return NewarchHouseListFragment.this.getCityName();
            }
        });
    }
}
