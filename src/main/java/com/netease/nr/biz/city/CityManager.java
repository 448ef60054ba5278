/*
 * Keeps the downloaded city list in CityTable and the user's local, house and history cities as
 * JSON in ConfigDefault, and tells listeners when the local or house city changes. Lookups try an
 * exact name-and-province match and then a name-like match. Names from positioning are first
 * stripped of administrative suffixes before lookup. resolveLocalCity is the central path: it
 * tries the stored city, then optionally a blocking location request, then optionally a Beijing
 * default, and fills in a missing adCode from the table. requestCityList ties these together: it
 * replaces the table, revalidates the stored local city against it and saves the result.
 * requestLocationSync blocks its caller until a location callback arrives, while posting start()
 * to the main looper, so a main-thread caller would be blocking that same looper while it waits.
 */
package com.netease.nr.biz.city;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.location.CityLocationManager;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.news.list.base.NewsListDao;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.tableManager.BeanCity;
import com.netease.nr.base.db.tableManager.CityTable;
import com.netease.nr.base.misc.location.LocationCallback;
import com.netease.nr.base.misc.location.LocationInfo;
import com.netease.nr.base.misc.location.LocationProvider;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.city.bean.CityItemBean;
import com.netease.nr.biz.city.bean.CityListBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class CityManager {

    /**
     * Receives province and city after setLocalCity has saved a new local city.
     */
    public interface LocalCityListener {
        void onLocalCityChanged(String province, String city);
    }

    /**
     * Receives province and city when notifyHouseCityChanged is called; only one such listener is
     * held at a time.
     */
    public interface HouseCityListener {
        void onHouseCityChanged(String province, String city);
    }

    /**
     * 本地城市相关
     */
    private static final CopyOnWriteArrayList<LocalCityListener> localListeners = new CopyOnWriteArrayList<>();
    /**
     * Number of history entries kept beyond the caller's visibleCount in addHistoryCity.
     */
    private static int historyLimit = 3;
    /**
     * The contains check stops the same listener from being registered twice; CopyOnWriteArrayList
     * lets a listener remove itself during notification.
     */
    public static void addLocalListener(LocalCityListener listener) {
        if(!localListeners.contains(listener)){
            localListeners.add(listener);
        }
    }

    public static void removeLocalListener(LocalCityListener listener) {
        localListeners.remove(listener);
    }

    private static void notifyLocalChanged(String province, String city) {
        // Listeners run first, then the city is forwarded to CityLocationManager under a fixed
        // channel id.
        for(LocalCityListener listener: localListeners){
            listener.onLocalCityChanged(province, city);
        }
        CityLocationManager.getInstance().onChannelCityChanged("T1351840906470", city);
    }

    /**
     * 房产城市相关
     */
    private static HouseCityListener houseCityListener;
    /**
     * Replaces any previously set house listener rather than adding to it.
     */
    public static void setHouseListener(HouseCityListener listener) {
        CityManager.houseCityListener = listener;
    }

    public static void clearHouseListener() {
        CityManager.houseCityListener = null;
    }

    /**
     * Unlike notifyLocalChanged this is public and saves nothing; callers persist the house city
     * separately with saveHouseCity.
     */
    public static void notifyHouseCityChanged(String province, String city) {
        if(houseCityListener != null){
            houseCityListener.onHouseCityChanged(province, city);
        }
        CityLocationManager.getInstance().onChannelCityChanged("T1348654085632", city);
    }

    /**
     * 清除保存的城市
     */
    public static void clearCityConfig() {
        ConfigDefault.removeHouseCity();
        ConfigDefault.removeLocalCity();
        ConfigDefault.removeOverseaCity();
        ConfigDefault.removeHouseHotCitySequence();
        ConfigDefault.removeLocalHotCitySequence();
        ConfigDefault.removeOverseaHotCitySequence();
    }

    public static void markCityListRefreshed() {
        ConfigDefault.saveCityListLastRefreshTime();
    }

    public static boolean isCityListExpired() {
        // 2 * 60 * 60 * 1000 is 7,200,000 ms, so the list counts as expired from exactly two hours
        // after the last saveCityList or markCityListRefreshed.
        return System.currentTimeMillis() - ConfigDefault.getCityListLastRefreshTime() >= 2 * 60 * 60 * 1000L;
    }

    public static void requestCityList(){
        // The parser does the real work: it stores the new list and returns the local city to
        // keep, which onSuccess then applies; a null return leaves the saved local city as parse
        // left it.
        ApiRequest request = new ApiRequest<>(RequestFactory2.createHomeRequest(), new ResponseParser<BeanCity>() {
            @Override
            public BeanCity parse(String content) {
                CityListBean bean = JsonUtils.fromJson(content, CityListBean.class);
                if (bean == null) {
                    return null;
                }
                List<Map<String, List<CityItemBean>>> cities = bean.getCities();
                if(cities == null || cities.isEmpty()){
                    return null;
                }
                CityManager.saveCityList(cities);
                // Without location or default this yields only the stored local city, or null.
                BeanCity result = CityManager.resolveLocalCity(BaseApplication.getInstance(), false, false);
                if(CityManager.isValidCity(result)){
                    // Re-resolves the stored city against the freshly saved table; a city the new
                    // list no longer has comes back null and is cleared below.
                    result = CityManager.findCityByName(result.getProvince(), result.getName());
                }
                if(!CityManager.isValidCity(result)){
                    CityManager.clearLocalCity();
                }
                // When nothing is stored, this resolve runs a blocking location request and, if a
                // city is found, already saves it through saveLocalCity.
                if(TextUtils.isEmpty(ConfigDefault.getLocalCity(null))) {
                    result = CityManager.resolveLocalCity(BaseApplication.getInstance(), true, false);
                }
                return result;
            }
        });
        request.setResponseListener(new ResponseListener<BeanCity>() {
            @Override
            public void onSuccess(int rspState, BeanCity result) {
                // A valid result is applied even when it matches the stored city, so listeners are
                // notified and the two news columns are cleared after every successful refresh.
                if(isValidCity(result)){
                    setLocalCity(result.getProvince(), result.getName(), result.getAdCode());
                }
            }
            @Override
            public void onError(int rspState, VolleyError error) {
            }
        });
        VolleyManager.add((Request) request);
    }

    /**
     * The table is cleared and the refresh time stamped before any parsing, so an input that
     * yields no valid city still leaves an empty table marked fresh.
     */
    public static void saveCityList(List<Map<String, List<CityItemBean>>> cities) {
        CityTable.clearCities();
        CityManager.markCityListRefreshed();
        List<BeanCity> beans = new ArrayList<>();
        for (Map<String, List<CityItemBean>> city : cities) {
            // Each map is one pinyin group; only its first key is read, e.g. {"B": [...]} gives
            // pinyin "B" for every city in that list.
            if(city == null || city.keySet().toArray().length <= 0){
                continue;
            }
            String pinyin = String.valueOf(city.keySet().toArray()[0]);
            List<CityItemBean> list  = city.get(pinyin);
            if(list == null){
                continue;
            }
            for(CityItemBean item: list){
                if(item == null){
                    continue;
                }
                String province = item.getP();
                String name = item.getC();
                String adCode = item.getM();
                String enName = item.getE();
                boolean hasAd = item.isH();
                boolean isOverseas = item.isO();
                // Cities without a province or name are dropped, since isValidCity and every
                // lookup need both.
                if(TextUtils.isEmpty(province) || TextUtils.isEmpty(name)){
                    continue;
                }
                BeanCity bean = new BeanCity();
                bean.setName(name);
                bean.setProvince(province);
                bean.setPinyin(pinyin);
                // Selection counts start at "0" because the table was just cleared.
                bean.setSelectCount("0");
                bean.setHouseUse(hasAd ? 1 : 0);
                bean.setOverSea(isOverseas ? 1 : 0);
                bean.setAdCode(adCode);
                bean.setEnName(enName);
                beans.add(bean);
            }
        }
        CityTable.saveCities(beans);
    }

    /**
     * Exact match first, then a name-like match within the province; note CityTable takes the city
     * before the province.
     */
    public static BeanCity queryCity(String province, String city) {
        BeanCity result = CityTable.getCityByNameAndProvince(city, province);
        if(result == null){
            result = CityTable.getCityByNameLike(city, province);
        }
        return result;
    }

    /**
     * Tries four lookups in order: district exact, city exact, district like, city like. When a
     * district matches, locationInfo.city is overwritten with the district, and callers such as
     * locateCity and normalizeLocation build their result from that changed field. Example:
     * district "海淀", city "北京" with "海淀" in the table gives city "海淀".
     */
    public static BeanCity findCityByLocation(LocationInfo locationInfo) {
        boolean exists = false;
        BeanCity match = null;
        match = CityTable.getCityByNameAndProvince(locationInfo.district, locationInfo.province);
        if (match != null) {
            locationInfo.city = locationInfo.district;
            exists = true;
        }
        if(!exists){
            match = CityTable.getCityByNameAndProvince(locationInfo.city, locationInfo.province);
            if (match != null) {
                exists = true;
            }
        }
        if(!exists){
            match = CityTable.getCityByNameLike(locationInfo.district, locationInfo.province);
            if (match != null) {
                locationInfo.city = locationInfo.district;
            } else {
                match = CityTable.getCityByNameLike(locationInfo.city, locationInfo.province);
            }
        }
        return match;
    }

    /**
     * Weather values are dropped along with the local city, since they belong to it.
     */
    public static void clearLocalCity() {
        ConfigDefault.removeLocalCity();
        ConfigDefault.removeWeather();
        ConfigDefault.removeWeatherTime();
    }

    /**
     * Only a city that queryCity finds in the table is saved; the stored JSON holds province, name
     * and adCode, and the ad manager is told the new location. Listeners are not notified here;
     * setLocalCity does that.
     */
    public static boolean saveLocalCity(String province, String city, String adCode) {
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            BeanCity match = CityManager.queryCity(province, city);
            if (match != null) {
                BeanCity updateCity = new BeanCity(province, city, adCode);
                String value = JsonUtils.toJson(updateCity);
                ConfigDefault.setLocalCity(value);

                AdManager adManager = BaseApplication.getInstance().getAdManager();
                if(adManager != null){
                    adManager.updateLocation(province, city);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * content is a JSON list of BeanCity. A matching province and name is moved to the front, and
     * a single tail entry is dropped when the size passes historyLimit + visibleCount. Example:
     * visibleCount 6 caps the list at 9, so a 9-entry list without the city grows to 10 and is
     * trimmed back to 9. An empty province or city returns content unchanged; unparsable or empty
     * content becomes a one-entry list.
     */
    public static String addHistoryCity(String content, String province, String cityName, String adCode, int visibleCount){
        if(!TextUtils.isEmpty(province) && !TextUtils.isEmpty(cityName)){
            List<BeanCity> value = JsonUtils.fromJson(content, new TypeToken<List<BeanCity>>(){});
            if(value != null){
                Iterator<BeanCity> iterator = value.iterator();
                while (iterator.hasNext()){
                    BeanCity city = iterator.next();
                    // isValidCity guards the equals calls against stored entries with a missing
                    // province or name.
                    if(isValidCity(city) && city.getProvince().equals(province) && city.getName().equals(cityName)){
                        iterator.remove();
                    }
                }
                BeanCity updateCity = new BeanCity(province, cityName, adCode);
                value.add(0, updateCity);
                if(value.size() > historyLimit + visibleCount){
                    value.remove(value.size() - 1);
                }
            } else {
                value = new ArrayList<>(1);
                BeanCity updateCity = new BeanCity(province, cityName, adCode);
                value.add(updateCity);
            }
            content = JsonUtils.toJson(value);
        }
        return content;
    }

    /**
     * Saves, then notifies listeners, then deletes cached news of the two city-dependent columns;
     * nothing happens if saveLocalCity rejects the city.
     */
    public static boolean setLocalCity(String province, String city, String adCode) {
        boolean result = CityManager.saveLocalCity(province, city, adCode);
        if (result) {
            CityManager.notifyLocalChanged(province, city);

            // 本地城市切换后删除相关栏目的本地新闻
            NewsListDao.deleteNewsByColumn("T1351840906470");
            NewsListDao.deleteNewsByColumn("T1348654085632");
        }
        return result;
    }

    /**
     * Unlike saveLocalCity, the house city is not checked against CityTable; only a non-empty
     * province and name are required.
     */
    public static boolean saveHouseCity(String province, String city, String adCode) {
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            BeanCity bean = new BeanCity(province, city, adCode);
            ConfigDefault.setHouseCity(JsonUtils.toJson(bean));
            return true;
        }
        return false;
    }

    /**
     * Without a usable saved house city this falls back to the local city with the default
     * enabled, so it returns Beijing rather than null when nothing is stored. A saved house city
     * lacking an adCode gets one from the table by name, and it is saved back.
     */
    public static BeanCity getHouseCity(Context context) {
        String value = ConfigDefault.getHouseCity("");
        BeanCity bean;
        if(TextUtils.isEmpty(value)){
            bean = CityManager.getLocalCity(context, false);
        } else {
            bean = JsonUtils.fromJson(value, BeanCity.class);
            if(!isValidCity(bean)){
                ConfigDefault.removeHouseCity();
                bean = CityManager.getLocalCity(context, false);
            }else if (bean != null && TextUtils.isEmpty(bean.getAdCode())) {
                Logger.d("CityModel", "getHouseCity-->bean.getAdCode == null");
                String adCode = CityTable.getAdCodeByName(bean.getName());
                if (!TextUtils.isEmpty(adCode)) {
                    bean.setAdCode(adCode);
                    saveHouseCity(bean.getProvince(), bean.getName(), bean.getAdCode());
                }
            }
        }
        return bean;
    }

    public static String getCityName(final BeanCity bean) {
        if(isValidCity(bean)){
            return bean.getName();
        } else {
            return "";
        }
    }

    /**
     * Uses neither location nor the default, so defaultName comes back whenever no valid local
     * city is stored.
     */
    public static String getCurrentCityName(Context context, String defaultName) {
        BeanCity bean= resolveLocalCity(context, false, false);
        String cityName = null;
        if(isValidCity(bean)){
            cityName = bean.getName();
        }
        if(!TextUtils.isEmpty(cityName)) {
            return cityName;
        }
        else {
            return defaultName;
        }
    }

    private static BeanCity getDefaultCity(){
        return new BeanCity("北京", "北京", "110000");
    }

    public static BeanCity getLocalCity(Context context, boolean needLocation) {
        return resolveLocalCity(context, needLocation, true);
    }

    /**
     * Stored JSON is used when it parses to a valid city; invalid JSON is removed from config.
     * With needLocation, a located city is returned as soon as saveLocalCity accepts it, skipping
     * the adCode backfill. Otherwise an invalid bean becomes the Beijing default or null,
     * depending on needDefault. A bean without an adCode gets one from the table by name, and it
     * is persisted only if saveLocalCity finds the city.
     */
    public static BeanCity resolveLocalCity(Context context, boolean needLocation, boolean needDefault) {
        String content = ConfigDefault.getLocalCity("");
        BeanCity bean = null;
        if(TextUtils.isEmpty(content)){
            if(needLocation) {
                bean = getLocationCity(context);
                if(bean != null && isValidCity(bean)
                        && saveLocalCity(bean.getProvince(), bean.getName(), bean.getAdCode())){
                    return bean;
                }
            }
        }else {
            bean = JsonUtils.fromJson(content, BeanCity.class);
            if(!isValidCity(bean)){
                ConfigDefault.removeLocalCity();
                if(needLocation) {
                    bean = getLocationCity(context);
                    if (isValidCity(bean) && saveLocalCity(bean.getProvince(), bean.getName(), bean.getAdCode())) {
                        return bean;
                    }
                } else {
                   // Clears the invalid parsed bean so it cannot reach the backfill below.
                   bean = null;
                }
            }

        }
        if(!isValidCity(bean)){
            if(needDefault){
                bean = getDefaultCity();
            } else {
                bean = null;
            }
        }
        if (bean != null && TextUtils.isEmpty(bean.getAdCode())) {
            Logger.d("CityModel", "getCurrentCity-->bean.getAdCode == null");
            String adCode = CityTable.getAdCodeByName(bean.getName());
            if (!TextUtils.isEmpty(adCode)) {
                bean.setAdCode(adCode);
                saveLocalCity(bean.getProvince(), bean.getName(), bean.getAdCode());
            }
        }
        return bean;
    }

    /**
     * "全国" is always looked up by name. Any other name prefers the bean's adCode and falls back to
     * a table lookup by name. A null bean yields "".
     */
    public static String getCityCode(String cityName, final BeanCity bean) {
        String cityCode = "";
        if("全国".equals(cityName)) {
            cityCode = CityTable.getAdCodeByName(cityName);
        } else {
            if(bean != null) {
                cityCode = TextUtils.isEmpty(bean.getAdCode()) ? CityTable.getAdCodeByName(cityName) : bean.getAdCode();
            }
        }
        return cityCode;
    }

    public static boolean isValidCity(final BeanCity bean) {
        return (bean != null) && !TextUtils.isEmpty(bean.getProvince()) && !TextUtils.isEmpty(bean.getName());
    }

    public static BeanCity getLocationCity(Context context) {
        return locateCity(context, false);
    }

    /**
     * refresh resets the provider before locating. The result takes its city from locationInfo
     * after findCityByLocation, so a matched district replaces the city name; the adCode is the
     * one from positioning.
     */
    public static BeanCity locateCity(Context context, boolean refresh) {
        BeanCity result = null;
        LocationInfo locationInfo = requestLocationSync(context, refresh);
        if (locationInfo != null && findCityByLocation(locationInfo) != null) {
            result = new BeanCity(locationInfo.province, locationInfo.city, locationInfo.adCode);
        }
        return result;
    }

    /**
     * A non-null result holds the suffix-stripped names and, when the table has one, the table's
     * adCode.
     */
    public static BeanCity findCityByName(String provice, String cityName) {
        if(!TextUtils.isEmpty(cityName)){
            LocationInfo input = new LocationInfo();
            input.province = provice;
            input.city = cityName;
            LocationInfo locationInfo = normalizeLocation(input);
            if(locationInfo != null && !TextUtils.isEmpty(locationInfo.city)){
                return new BeanCity(locationInfo.province, locationInfo.city, locationInfo.adCode);
            }
        }
        return null;
    }

    /**
     * Works on a copy, so the source is not changed. An empty province takes the city; a province
     * ending in 市 also becomes the city. Then 市/省 is stripped from province, 市 or 地区 from city,
     * and 市/区/县 or 地区 from district. Example: "广东省", "深圳市", "南山区" becomes "广东", "深圳", "南山". The
     * copy is returned only if findCityByLocation matches, which may also replace the city with
     * the district.
     */
    public static LocationInfo normalizeLocation(LocationInfo source) {
        if(source == null){
            return null;
        }
        LocationInfo locationInfo = new LocationInfo(source);
        if(TextUtils.isEmpty(locationInfo.province)){
            locationInfo.province = locationInfo.city;
        }
        if(!TextUtils.isEmpty(locationInfo.province) && locationInfo.province.endsWith("市")){
            locationInfo.city = locationInfo.province;
        }
        if(!TextUtils.isEmpty(locationInfo.province)
                && (locationInfo.province.endsWith("市") || locationInfo.province.endsWith("省"))) {
            locationInfo.province = locationInfo.province.substring(0, locationInfo.province.length() - 1);
        }
        if(!TextUtils.isEmpty(locationInfo.city)){
            if(locationInfo.city.endsWith("市")){
                locationInfo.city = locationInfo.city.substring(0, locationInfo.city.length() - 1);
            } else  if(locationInfo.city.endsWith("地区")) {
                locationInfo.city = locationInfo.city.substring(0, locationInfo.city.length() - 2);
            }
        }
        if(!TextUtils.isEmpty(locationInfo.district)){
            if(locationInfo.district.endsWith("市") || locationInfo.district.endsWith("区") || locationInfo.district.endsWith("县")){
                locationInfo.district = locationInfo.district.substring(0, locationInfo.district.length() - 1);
            } else if(locationInfo.district.endsWith("地区")) {
                locationInfo.district = locationInfo.district.substring(0, locationInfo.district.length() - 2);
            }
        }
        boolean valid = findCityByLocation(locationInfo) != null;
        if(valid) {
            String adCode = CityTable.getAdCodeByName(locationInfo.city);
            if(!TextUtils.isEmpty(adCode)) {
                locationInfo.adCode = adCode;
            }
        }
        return valid ? locationInfo : null;
    }
    
    /**
     * 在主线程启动定位，并阻塞等待定位回调返回结果
     */
    private static LocationInfo requestLocationSync(Context context, boolean refresh) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        final LocationInfo[] result = {null};
        final CountDownLatch downLatch = new CountDownLatch(1);
        LocationCallback locationCallback = new LocationCallback() {
            @Override
            public void onLocation(LocationInfo location) {
                if(location != null){
                    result[0] = location;
                }
                downLatch.countDown();
            }
        };
        
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        LocationProvider locationProvider = application.getLocationProvider();
        if (locationProvider == null) {
            return null;
        }
        if(refresh) {
            locationProvider.reset();
        }
        locationProvider.addCallback(locationCallback);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                locationProvider.start();
            }
        });
        try {
            downLatch.await();
        } catch (InterruptedException e) {
           
        }
        locationProvider.removeCallback(locationCallback);
        return result[0];
    }

    /**
     * Returns true when no city name is known or the name contains 北京. A saved non-Beijing city is
     * overridden by the cached location's city when one exists. Because getLocalCity defaults to
     * Beijing, having no saved city also counts as Beijing.
     */
    public static boolean isBeijingLocated(Context context){
        String name = null;
        BeanCity bean = getLocalCity(context, false);
        if(CityManager.isValidCity(bean)){
            name = bean.getName();
        }
        if(!TextUtils.isEmpty(name) && !name.contains("北京")){
            BaseApplication app = (BaseApplication) context.getApplicationContext();
            LocationInfo location = app.getCachedLocation();
            if (location != null) {
                name = location.city;
            }
        }
        boolean result = TextUtils.isEmpty(name) || name.contains("北京");
        return result;
    }

    /**
     * A missing location or an empty country is treated as domestic.
     */
    public static boolean isDomestic(LocationInfo location) {
        if(location != null && !TextUtils.isEmpty(location.country)){
            return "中国".equals(location.country);
        }
        return true;
    }

    /**
     * A null city is not domestic; overseas is stored as the flag value 1.
     */
    public static boolean isDomestic(BeanCity city) {
        return city != null && city.getOverSea() != 1;
    }

    /**
     * Rebuilds the nested shape saveCityList reads: a TreeMap keyed by pinyin yields groups sorted
     * by key, each group being a one-entry map from that same pinyin to its cities. Cities without
     * a pinyin are skipped. A null or empty input, or any exception, gives null.
     */
    public static CityListBean buildCityListBean(List<BeanCity> src){
        if(src != null && !src.isEmpty()){
            CityListBean bean = null;
            try {
                Map<String, Map<String, List<CityItemBean>>> destGroup = new TreeMap<>();
                for(BeanCity srcCity: src){
                    if(TextUtils.isEmpty(srcCity.getPinyin())) {
                        continue;
                    }
                    if(destGroup.get(srcCity.getPinyin()) == null) {
                        destGroup.put(srcCity.getPinyin(), new LinkedTreeMap<String, List<CityItemBean>>());
                    }
                    if(destGroup.get(srcCity.getPinyin()).get(srcCity.getPinyin()) == null) {
                        destGroup.get(srcCity.getPinyin()).put(srcCity.getPinyin(), new ArrayList<CityItemBean>());
                    }
                    CityItemBean destCity = toCityItemBean(srcCity);
                    destGroup.get(srcCity.getPinyin()).get(srcCity.getPinyin()).add(destCity);
                }
                bean = new CityListBean();
                ArrayList<Map<String, List<CityItemBean>>> destCities = new ArrayList<>(destGroup.values());
                bean.setCities(destCities);
            }catch (Exception e){
                e.printStackTrace();
                bean = null;
            }
            return bean;
        }
        return null;
    }

    /**
     * Mirrors the field mapping in saveCityList, turning the stored 1/0 flags back into booleans.
     */
    public static CityItemBean toCityItemBean(final BeanCity bean){
        if(bean == null){
            return null;
        }
        CityItemBean destCity = new CityItemBean();
        destCity.setP(bean.getProvince());
        destCity.setC(bean.getName());
        destCity.setM(bean.getAdCode());
        destCity.setH(bean.getHouseUse() == 1);
        destCity.setO(bean.getOverSea() == 1);
        destCity.setE(bean.getEnName());
        return destCity;
    }

    /**
     * Compares the location city exactly with each overseas city's English name. On a match the
     * Chinese name and province are written back, and town, country and district are blanked. With
     * the country empty, isDomestic(LocationInfo) then reports true for that location.
     */
    public static boolean matchCityByEnName(LocationInfo locationInfo) {
        if(locationInfo == null || TextUtils.isEmpty(locationInfo.city)){
            return false;
        }
        List<BeanCity> overseaCities = CityTable.getOverseaCities();
        if(CollectionUtils.isEmpty(overseaCities)){
            return false;
        }
        for(BeanCity oversea: overseaCities) {
            if(oversea == null){
                continue;
            }
            if(locationInfo.city.equals(oversea.getEnName())){
                locationInfo.city = oversea.getName();
                locationInfo.province = oversea.getProvince();
                locationInfo.town = "";
                locationInfo.country = "";
                locationInfo.district = "";
                return true;
            }
        }
        return false;
    }

    /**
     * 获取本地当前城市的code，城市名为空时取全国的code
     */
    public static String getCurrentCityCode() {
        String cityCode = null;
        BaseApplication application = BaseApplication.getInstance();
        BeanCity beanLocalCity = getLocalCity(application, false);
        String cityName = CityManager.getCityName(beanLocalCity);
        if(TextUtils.isEmpty(cityName)) {
            cityName = "全国";
        }
        cityCode = CityManager.getCityCode(cityName, beanLocalCity);

        return cityCode;
    }

}
