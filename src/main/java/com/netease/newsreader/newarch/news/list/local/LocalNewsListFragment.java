/*
 * Shows the news list for the user's local city and keeps that city in step with the device
 * location. The shown province and city come from saved state or from CityManager's stored local
 * city. A location fix that differs from the last stored one can prompt the user to switch;
 * accepting the prompt calls CityManager.setLocalCity. A city change reported through
 * onLocalCityChanged evicts the cache, clears the list and reloads it. The header banner mixes
 * ads, header fillers cached through LocalNewsAdUtil and, for special columns, the first news
 * item.
 */
package com.netease.newsreader.newarch.news.list.local;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.exposure.ExposureFacade;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.bean.IEntranceBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsHeaderFillerItemBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.BaseNewsListExtraFragment;
import com.netease.newsreader.newarch.news.list.base.EntranceListener;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.list.house.HouseCityList;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.tableManager.BeanCity;
import com.netease.nr.base.db.tableManager.CityTable;
import com.netease.nr.base.location.core.LocationCallback;
import com.netease.nr.base.misc.location.LocationInfo;
import com.netease.nr.base.location.core.LocationManager;
import com.netease.nr.biz.city.CityManager;
import com.netease.nr.biz.pc.score.ScoreTaskHelper;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.nr.biz.sync.FeedbackReporter;
import com.netease.util.annotation.OrderLevel;
import com.netease.util.annotation.PriorityLevel;
import com.netease.util.permission.PermissionUtils;
import com.netease.util.system.AppUtils;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class LocalNewsListFragment
        extends BaseNewsListExtraFragment<HouseCityList<NewsItemBean.WapPortalEntity>>
        implements ButtonClickListener, LocationCallback, CityManager.LocalCityListener {
    /**
     * The province and city of the list being shown. They also supply the names used for
     * statistics and for the exposure sub-tab id, and onLocalCityChanged compares against them.
     */
    private String province;
    String city;
    private LocationManager locationManager;
    private LocationInfo locationInfo;
    /**
     * The location stored in ConfigDefault just before the latest accepted fix overwrote it;
     * checkCityChange compares the fix against these values to tell whether the device moved.
     */
    private String previousProvince;
    private String previousCity;
    /**
     * This flag is not saved in instance state, so the location permission is requested at most
     * once per fragment instance, the first time the fragment becomes visible to the user.
     */
    private boolean permissionRequested = false;

    @Override
    protected Object createAdData() {
        return createHouseAdData();
    }

    @Override
    protected void onResponse(boolean isRefresh, boolean success, Object data) {
        afterLoad(isRefresh, success, (List<NewsItemBean>) data);
    }

    @Override
    protected HeaderOnlyAdapter newAdapter() {
        return createAdapter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            province = savedInstanceState.getString("param_province");
            city = savedInstanceState.getString("param_city");
        }

        // Saved values take priority, and the stored local city is the fallback when either name
        // is empty; when no local city is stored, both become empty strings.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            BeanCity localCity = CityManager.getLocalCity(getActivity(), false);
            province = localCity == null ? "" : localCity.getProvince();
            city = localCity == null ? "" : localCity.getName();
        }

        // Both listeners are removed in onDestroy. Location starts here, before the permission
        // request in onUserVisibleChanged, and grantedLocationPermission starts it again.
        CityManager.addLocalListener(this);
        locationManager = BaseApplication.getInstance().getLocationManager();
        if (locationManager != null) {
            locationManager.addLocationCallback(this);
            locationManager.startLocation();
        }
    }

    @OrderLevel(2)
    protected void grantedLocationPermission(String... permissions) {
        if (locationManager != null) {
            locationManager.startLocation();
        }
    }

    @PriorityLevel(2)
    protected void deniedLocationPermission(String... permissions) {
        // The dialog carries the tag "permission_check"; its positive button is handled in
        // onPositiveClick, which opens the app settings screen.
        PermissionUtils.showPermissionDialog(getActivity(), this, null,
                getActivity().getString(R.string.gg), "permission_check");
    }

    @Override
    protected String readColumnName() {
        return getContext().getString(R.string.l8);
    }

    @Override
    public void onLocationChanged(LocationInfo locationInfo) {
        // A fix is accepted when it is outside the country or when CityManager matches it to a
        // known city by English name; any other domestic fix is dropped. The old config location
        // is captured before it is overwritten, so that checkCityChange can compare the two.
        if (locationInfo != null && (!CityManager.isDomestic(locationInfo) || CityManager.matchCityByEnName(locationInfo))) {
            this.locationInfo = new LocationInfo(locationInfo);
            this.previousProvince = ConfigDefault.getLocationProvince();
            this.previousCity = ConfigDefault.getLocationCity();
            ConfigDefault.setLocationProvince(locationInfo.province);
            ConfigDefault.setLocationCity(locationInfo.city);
            checkCityChange();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("param_province", province);
        outState.putString("param_city", city);
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeLocationCallback(this);
        }
        CityManager.removeLocalListener(this);
        super.onDestroy();
    }

    @Override
    protected void onUserVisibleChanged(boolean isUserVisible) {
        super.onUserVisibleChanged(isUserVisible);
        if (isUserVisible && !permissionRequested) {
            PermissionUtils.requestLocationPermission(this);
            permissionRequested = true;
        }
    }

    @Override
    protected String buildUrlWithTime(String columnId, int offset, int size, int stamp, long upTime) {
        return NewsListHelper.buildLocalCityPagedUrl(columnId, offset, size, stamp, upTime);
    }

    @Override
    protected String buildUrl(String columnId, int offset, int size) {
        return NewsListHelper.buildLocalCityUrl(columnId, offset, size);
    }

    @Override
    protected String loadNetDataIfEmpty() {
        // Returns the stored local city name, or an empty string when no local city is stored.
        BeanCity city = CityManager.getLocalCity(BaseApplication.getInstance(), false);
        return city == null ? "" : city.getName();
    }

    @Override
    protected NewsListAdapter<HouseCityList<NewsItemBean.WapPortalEntity>> createAdapter() {
        // The header's listener intercepts three types. 1002 opens city selection and reports it,
        // 1008 is ignored, and 2 reports the city statistic before the default handling. Every
        // other type goes straight to the parent listener.
        return new NewsListAdapter<HouseCityList<NewsItemBean.WapPortalEntity>>(getRequestManager()) {
            @Override
            public BaseHolder<HouseCityList<NewsItemBean.WapPortalEntity>> newHeaderHolder(GlideRequestManager requestManager, ViewGroup parent, int p2) {
                return new LocalNewsHeaderHolder(requestManager, parent, new LocalNewsIdentifier(), new EntranceListener() {

                    @Override
                    public void dispatchListItemClick(Context context, IListBean data, int type) {
                        if (type == 1002) {
                            NewsRouter.openCity(context);
                            GalaxyEventReporter.reportEntranceWithCity("切换城市", null);
                        } else if (type == 1008) {
                            // nothing to do for this type
                        } else {
                            if (type == 2) {
                                reportCityStat();
                            }
                            super.dispatchListItemClick(context, data, type);
                        }
                    }

                    @Override
                    public void openEntrance(Context context, int type, IEntranceBean entranceBean) {
                        if (entranceBean != null) {
                            String entranceName = entranceBean.getEntranceTitle();
                            // Entrance clicks are reported as city and title joined by a dash, for
                            // example "Beijing-Weather". The report is skipped when either part is
                            // empty, but the entrance still opens; a null entrance bean does
                            // nothing.
                            if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(entranceName)) {
                                GalaxyEventReporter.reportEntranceTitle(city + "-" + entranceName);
                            }
                            super.openEntrance(context, type, entranceBean);
                        }
                    }
                });
            }
        };
    }

    @Override
    protected void preProcessData(List<NewsItemBean> data) { // 添加广告缓存
        super.preProcessData(data);

        // The first item of the data carries the ad list, so that item is the one cached for
        // getHeaderFillers to read back later.
        if (shouldSaveCache()) {
            LocalNewsAdUtil.addLocalNewsAd(getActivity(), data.get(0));
        }
    }

    protected HouseCityList<NewsItemBean.WapPortalEntity> createHouseAdData() {
        // Returns null while the adapter holds no items. buildListWithAds runs twice: once for the
        // list, and once for the flag that is true when there are no header ads.
        return getNewsListAdapter() == null || getNewsListAdapter().isEmpty() ? null : new HouseCityList<>(
                buildListWithAds(),
                getExtraEntries(), buildListWithAds() == null);
    }

    @Override
    protected List<IListBean> buildListWithAds() {
        // Header ads are built only when the float ad is off or the column is subscribed;
        // otherwise the result is null. The order is the first news item for a special column,
        // then adItems, then header fillers. An empty result becomes null, so one null check
        // covers "no ads".
        if (!showFloatAd() || isColumnSubscribed()) {
            List<IListBean> all = null;
            List<IListBean> ads = new ArrayList<>();
            if (isSpecialColumn()) {
                if (newsItems() != null && !newsItems().isEmpty()) {
                    ads.add(newsItems().get(0));
                }
            }
            if (adItems != null && !adItems.isEmpty()) {
                ads.addAll(adItems);
            }
            if (getHeaderFillerList() != null && !getHeaderFillerList().isEmpty()) {
                ads.addAll(getHeaderFillerList());
            }
            if (!ads.isEmpty()) {
                all = ads;
            }
            return all;
        }
        return null;
    }

    @Override
    protected void updateAds(List<NewsItemBean> newsItemBeen) {
        // The filler list is cleared even when the new data has no ads, so stale fillers never
        // carry over into the next page.
        getHeaderFillerList().clear();
        if (newsItemBeen != null && !newsItemBeen.isEmpty() && newsItemBeen.get(0).getAd() != null) {
            getHeaderFillerList().addAll(newsItemBeen.get(0).getAd());
        }
    }

    @Override
    protected List<NewsHeaderFillerItemBean> getHeaderFillers() {
        return LocalNewsAdUtil.getLocalNewsAd();
    }

    private void saveCityToDb(Context context, String province, String name) {
        // Does nothing unless the context, province and name are all present. A lookup by name
        // runs when the stored local city is missing, differs in province or name, or has no ad
        // code; otherwise the stored ad code is read.
        if (context != null && !TextUtils.isEmpty(province) && !TextUtils.isEmpty(name)) {
            BeanCity localCity = CityManager.getLocalCity(getActivity(), false);
            if (localCity == null || !province.equals(localCity.getProvince()) || !name.equals(localCity.getName())
                    || TextUtils.isEmpty(localCity.getAdCode())) {
                CityTable.getAdCodeByName(name);
            } else {
                localCity.getAdCode();
            }
        }
    }

    @Override
    protected void openNewsItem(NewsItemBean newsItemBean) {
        new ScoreTaskHelper.ScoreAwardTask(getActivity(), "score_local_key").requestScore();
        reportCityStat();
        super.openNewsItem(newsItemBean);
    }

    @Override
    public boolean loadNetData(boolean isHeader) {
        reportCityStat();
        return super.loadNetData(isHeader);
    }

    @Override
    protected void afterLoad(boolean isRefresh, boolean success, List<NewsItemBean> newsItemList) {
        super.afterLoad(isRefresh, success, newsItemList);
        // A successful load and a failed refresh both end by saving the shown city; a failed
        // load-more does not save it.
        if (success) {
            saveCityToDb(getActivity(), province, city);
        }
    }

    @Override
    public void onError(boolean isRefresh, VolleyError error) {
        super.onError(isRefresh, error);
        if (isRefresh) {
            saveCityToDb(getActivity(), province, city);
        }
    }

    @Override
    public void onLocalCityChanged(String province, String name) {
        // Nothing happens when the province and name are unchanged. The fields update even while
        // the fragment is not added, but the cache eviction, clear, reload and save run only while
        // it is added. The cache is evicted before the reload so that the old city's cached list
        // is not reused.
        if (!this.province.equals(province) || !this.city.equals(name)) {
            this.province = province;
            this.city = name;

            reportCityStat();
            if (isAdded()) {
                getCacheStrategy().evict();
                clearAllData();
                loadOnUserVisible();
                saveCityToDb(getActivity(), this.province, this.city);
            }
        }
    }

    private void reportCityStat() {
        // An empty city is reported as "全国", the same fallback the exposure reporter uses as its
        // sub-tab id.
        GalaxyEventReporter.reportLocalY(TextUtils.isEmpty(city) ? "全国" : city);
    }

    @Override
    protected void hideFloatAd() {
        super.hideFloatAd();
        reportCityStat();
    }

    @Override
    public boolean onPositiveClick(SimpleDialogHelper helper) {
        // Returns false on every path, including after handling a click. The "permission_check"
        // tag is matched ignoring case, while the city-change tag must match exactly.
        if (getView() == null || helper == null) {
            return false;
        }
        String tag = helper.getCallbackTag();
        if ("permission_check".equalsIgnoreCase(tag)) {
            AppUtils.openAppSettings(getActivity());
        } else if ("dialog_callback_tag_change_city".equals(tag)) {
            // Reads back the location that checkCityChange put into the dialog arguments; missing
            // arguments give null names and 0 coordinates.
            Bundle args = helper.getArguments();
            String newProvince = args != null ? args.getString("new_province") : null;
            String newCity = args != null ? args.getString("new_city") : null;
            String newAdcode = args != null ? args.getString("new_adcode") : null;
            double newLon = args != null ? args.getDouble("new_lon") : 0;
            double newLat = args != null ? args.getDouble("new_lat") : 0;

            CityManager.setLocalCity(newProvince, newCity, newAdcode);
            SubscribeColumnModel.saveLocalSubsListInBackground();

            FeedbackReporter.reportLocationExtra(newAdcode, newProvince, newCity, newLon, newLat);
        }
        return false;
    }

    @Override
    public boolean onNegativeClick(SimpleDialogHelper helper) {
        return false;
    }

    private void checkCityChange() {
        // Bails out unless the view exists, the fragment is resumed, and the shown city, the new
        // fix and the previously stored location are all non-empty.
        if (getView() == null || !isResumed() || TextUtils.isEmpty(province) || TextUtils.isEmpty(city)
                || locationInfo == null
                || TextUtils.isEmpty(locationInfo.province) || TextUtils.isEmpty(locationInfo.city)
                || TextUtils.isEmpty(previousProvince) || TextUtils.isEmpty(previousCity)) {
            return;
        }
        if (previousProvince.equals(locationInfo.province) && previousCity.equals(locationInfo.city)) {
            return;
        }
        // The delegate receives the shown province and city, not the located ones, and receives
        // them even when the prompt below is skipped.
        updateCacheCity();
        // No prompt when the device is already in the shown city, or when the located city is
        // not judged domestic.
        if ((province.equals(locationInfo.province) && city.equals(locationInfo.city))
                || !CityManager.isDomestic(CityManager.findCityByLocation(locationInfo))) {
            return;
        }

        // The dialog text names the located city in both of its placeholders. The located adcode,
        // names and coordinates travel in the dialog arguments to onPositiveClick.
        NRSimpleDialog.SimpleDialogBuilder builder = DialogFactory.simple()
                .setTitle((CharSequence) "")
                .setContent(getString(R.string.kd, locationInfo.city, locationInfo.city))
                .setCallbackTag("dialog_callback_tag_change_city")
                .setTarget(LocalNewsListFragment.this, 0);
        Bundle args = builder.getArguments();
        args.putString("new_adcode", locationInfo.adCode);
        args.putString("new_province", locationInfo.province);
        args.putString("new_city", locationInfo.city);
        args.putDouble("new_lon", locationInfo.longitude);
        args.putDouble("new_lat", locationInfo.latitude);
        builder.show(getActivity());
    }

    @Override
    protected ExposureFacade createReporter() {
        return new ExposureFacade(new FragmentHost() {
            @Override
            public String getSubTabId() {
                return TextUtils.isEmpty(city) ? "全国" : city;
            }
        });
    }

    private void updateCacheCity() {
        // A missing delegate is created first; if none exists even after that, the location update
        // is skipped.
        if (getDelegate() == null) {
            createDelegate();
        }
        if (getDelegate() != null) {
            getDelegate().setLocation(province, city);
        }
    }

}
