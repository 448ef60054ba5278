/*
 * Builds the grouped city lists that a city picker shows, and records the city a user picks.
 * buildCityGroups checks that the server bean holds city maps, then builds its groups from the
 * local CityTable rows. These come out as a hot group read from the stored history sequence,
 * letter groups keyed by the first letter of pinyin, and an oversea group last. buildHotCityGroups
 * builds the house variant from the server bean itself, keeping only flagged items behind a
 * nationwide entry. selectCity and selectHouseCity save the choice, prepend it to the matching
 * history sequence in ConfigDefault and finish the activity, so the next build shows it among the
 * hot cities.
 */
package com.netease.nr.biz.city;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.tableManager.BeanCity;
import com.netease.nr.base.db.tableManager.CityTable;
import com.netease.nr.base.misc.location.LocationInfo;
import com.netease.nr.biz.city.bean.CityItemBean;
import com.netease.nr.biz.city.bean.CityListBean;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.nr.biz.sync.FeedbackReporter;
import com.netease.util.data.Pair2;
import com.netease.util.number.NumberUtils;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市助手类
 */
public class CityListHelper {

    /**
     * 获取分组列表
     *
     * @param cityListBean   服务器返回的数据
     * @param context        上下文
     * @param cityList       所有城市列表
     * @param baseSideLetter 字母表
     * @return 分好组的列表
     */
    public static List<Pair2<String, List<CityItemBean>>> buildCityGroups(
            CityListBean cityListBean, Context context, List<CityItemBean> cityList,
            List<String> baseSideLetter) {
        // Stays null when any argument is null or the bean has no city maps. The server content is
        // only checked for emptiness; the groups themselves come from the local table.
        List<Pair2<String, List<CityItemBean>>> groupResult = null;
        if (null != cityListBean && null != context && null != cityList && null != baseSideLetter) {
            List<Map<String, List<CityItemBean>>> allCityItems = cityListBean.getCities();
            if (null != allCityItems && !allCityItems.isEmpty()) {
                groupResult = buildCityGroupsFromDb(context, cityList, baseSideLetter);
            }
        }
        return groupResult;
    }

    /**
     * Returns groups in this order: hot (if any), letters in baseSideLetter order, then oversea
     * (if any). The caller's cityList is mutated and ends holding every converted row.
     */
    private static List<Pair2<String, List<CityItemBean>>> buildCityGroupsFromDb(Context context, List<CityItemBean> cityList,
                                                                                 List<String> baseSideLetter) {
        List<BeanCity> beanCityList = CityTable.queryAllCities();
        List<Pair2<String, List<CityItemBean>>> groupResult;
        // Cleared before refilling so repeated builds do not pile up duplicates in the caller's
        // list.
        cityList.clear();
        List<CityItemBean> itemList = new ArrayList<>();
        List<CityItemBean> overseaItemList = new ArrayList<>();
        for (BeanCity element : beanCityList) {
            CityItemBean item = CityManager.toCityItemBean(element);
            if (item != null) {
                // Oversea items are kept in itemList too, so they appear both in their letter
                // group and in the trailing oversea group.
                if (item.isO()) {
                    overseaItemList.add(item);
                }
                itemList.add(item);
            }
        }

        cityList.addAll(itemList);
        groupResult = new ArrayList<>();

        //获取热门城市
        List<CityItemBean> hotCityList = new ArrayList<>();
        // The stored history JSON is read with the four-city default JSON passed as the fallback
        // argument, then parsed back into BeanCity objects; a null parse result leaves the hot
        // group empty, so it is skipped.
        List<BeanCity> beanCityCollection = JsonUtils.fromJson(ConfigDefault.getLocalHotCitySequence(defaultLocalHotCities()),new TypeToken<List<BeanCity>>(){});
        if (beanCityCollection != null) {
            for (BeanCity info : beanCityCollection) {
                if (info != null) {
                    hotCityList.add(CityManager.toCityItemBean(info));
                }
            }
        }
        if (hotCityList.size() > 0) {
            // The hot group is added first, titled with R.string.hd, and only when it has at least
            // one entry.
            groupResult.add(Pair2.of(context.getString(R.string.hd), hotCityList));
        }

        final Map<String, List<CityItemBean>> netCityMap = new HashMap<>();
        final int allSize = beanCityList.size();
        for (int i = 0; i < allSize; i++) {
            // The key is the upper-cased first character of the pinyin, e.g. "beijing" gives "B".
            // Rows with empty pinyin go under key "", which is emitted only if baseSideLetter
            // contains "".
            String key = "";
            if (NumberUtils.safeString((Object) beanCityList.get(i).getPinyin()).length() > 0) {
                key = NumberUtils.safeString((Object) beanCityList.get(i).getPinyin()).substring(0, 1).toUpperCase();
            }
            List<CityItemBean> itemBeanList = netCityMap.get(key);
            if (itemBeanList == null) {
                itemBeanList = new ArrayList<>();
                netCityMap.put(key, itemBeanList);
            }
            itemBeanList.add(CityManager.toCityItemBean(beanCityList.get(i)));
        }

        // Only keys listed in baseSideLetter are emitted, in that list's order; map keys missing
        // from it are dropped, and empty lists are skipped.
        final int groupCount = baseSideLetter.size();
        for (int j = 0; j < groupCount; j++) {
            List<CityItemBean> itemBeanList = netCityMap.get(baseSideLetter.get(j));
            if (itemBeanList != null && itemBeanList.size() > 0) {
                groupResult.add(Pair2.of(baseSideLetter.get(j), itemBeanList));
            }
        }

        // Reset first and set true only when an oversea group is added, so the flag always
        // reflects the latest build.
        ConfigDefault.setContainOverseaCity(false);
        if (overseaItemList.size() > 0) {
            groupResult.add(Pair2.of(context.getString(R.string.hk), overseaItemList));
            ConfigDefault.setContainOverseaCity(true);
        }

        return groupResult;

    }

    /**
     * 按照分组方式构建热门城市列表
     *
     * @param cityListBean   服务器返回的数据
     * @param context        上下文
     * @param cityList       所有选中热门城市的列表
     * @param baseSideLetter 字母表
     * @return 分好组的列表
     */
    public static List<Pair2<String, List<CityItemBean>>> buildHotCityGroups(
            CityListBean cityListBean, Context context, List<CityItemBean> cityList,
            List<String> baseSideLetter) {
        // Null when any argument is null, and also when the bean has no city maps (see the else
        // branch below), even though the hot group was already built.
        List<Pair2<String, List<CityItemBean>>> groupResult = null;
        if (null != cityListBean && null != context && null != cityList && null != baseSideLetter) {
            groupResult = new ArrayList<>();
            List<CityItemBean> hotCityList = new ArrayList<>();

            // A nationwide pseudo-entry with the H flag set always sits at the front of the hot
            // group.
            CityItemBean allCity = new CityItemBean();
            allCity.setP("全国");
            allCity.setC("全国");
            allCity.setH(true);

            hotCityList.add(allCity);

            // Same pattern as the local list, but uses the house history sequence with a
            // three-city default.
            List<BeanCity> beanCityCollection = JsonUtils.fromJson(ConfigDefault.getHouseHotCitySequence(defaultHouseHotCities()),new TypeToken<List<BeanCity>>(){});
            // If the parse yields null, the hot group holds only the nationwide entry and the cap
            // below is not reached.
            if (beanCityCollection != null) {
                for (BeanCity info : beanCityCollection) {
                    if (info != null) {
                        hotCityList.add(CityManager.toCityItemBean(info));
                    }
                }

                // Caps the hot group at four entries, the nationwide one included. It removes the
                // list's last entry until size is 4.
                while (hotCityList.size() > 4) {
                    hotCityList.remove(hotCityList.size() - 1);
                }
            }

            groupResult.add(Pair2.of(context.getString(R.string.hd), hotCityList));

            final Map<String, List<CityItemBean>> netCityMap = new HashMap<>();

            List<Map<String, List<CityItemBean>>> allCityItem = cityListBean.getCities();
            if (null != allCityItem && !allCityItem.isEmpty()) {
                for (int i = 0; i < allCityItem.size(); i++) {
                    if (allCityItem.get(i) != null) {
                        // Only the first key of each map is read and used as the group letter,
                        // e.g. {"B": [...]} gives key "B".
                        String key = (String) allCityItem.get(i).keySet().toArray()[0];
                        List<CityItemBean> cities = allCityItem.get(i).get(key);
                        if (cities != null && cities.size() > 0) {
                            for (int j = 0; j < cities.size(); j++) {
                                CityItemBean item = cities.get(j);
                                // Only items flagged isH are kept. Each kept item is also appended
                                // to cityList, which, unlike in buildCityGroups, is not cleared
                                // first.
                                if (item != null && item.isH()) {
                                    if (netCityMap.get(key) == null) {
                                        ArrayList<CityItemBean> items = new ArrayList<>();
                                        netCityMap.put(key, items);
                                    }
                                    netCityMap.get(key).add(item);
                                    cityList.add(item);
                                }
                            }
                        }
                    }
                }

                final int groupCount = baseSideLetter.size();
                for (int j = 0; j < groupCount; j++) {
                    List<CityItemBean> itemBeanList = netCityMap.get(baseSideLetter.get(j));
                    if (itemBeanList != null && itemBeanList.size() > 0) {
                        groupResult.add(Pair2.of(baseSideLetter.get(j), itemBeanList));
                    }
                }

                // This path never builds an oversea group, so the flag is always cleared here.
                ConfigDefault.setContainOverseaCity(false);

            } else {
                groupResult = null;
            }
        }
        return groupResult;
    }

    /**
     * 选择地址，关闭当前Activity
     *
     * @param activity 当前的Activity
     * @param name     确定选中的name，不能为空
     * @param province 确定vs当前地址一致才会生效，不一致会自动更新位置信息，callback跳转回传地址
     * @param code     确定vs当前地址一致才会生效，不一致会自动更新位置信息，callback跳转回传地址
     */
    public static void selectCity(final Activity activity, final String province, final String name, final String code) {
        // A null activity does nothing. With an empty province or name, the activity finishes
        // without saving, reporting or setting RESULT_OK.
        if (activity != null) {
            if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(name)) {
                // Reads the currently stored city so that saving, history update and the
                // subscription re-save happen only when province or name actually changed.
                BeanCity bean = CityManager.resolveLocalCity(activity, false, false);
                String pronvinceBefore = null;
                String nameBefore = null;
                if (CityManager.isValidCity(bean)) {
                    pronvinceBefore = bean.getProvince();
                    nameBefore = bean.getName();
                }
                if (!province.equals(pronvinceBefore) || !name.equals(nameBefore)) {
                    boolean succeed = false;
                    if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(name)) {
                        succeed = CityManager.saveLocalCity(province, name, code);
                    }

                    // The history sequence is updated only after a successful save. It passes 1 as
                    // the last argument, where selectHouseCity passes 0.
                    if (succeed) {
                        ConfigDefault.setLocalHotCitySequence(CityManager.addHistoryCity(ConfigDefault.getLocalHotCitySequence(defaultLocalHotCities()), province, name, code, 1));
                    }
                    SubscribeColumnModel.saveLocalSubsListInBackground();
                }
                // The selection is reported even when the city did not change.
                reportCitySelection(province, name, code);
                activity.setResult(Activity.RESULT_OK);
            }
            activity.finish();
        }
    }

    /**
     * Picking the nationwide entry saves and notifies without touching the history. Any other pick
     * is added to the house history before the emptiness check, so an empty province or name still
     * reaches addHistoryCity but is not saved. The activity finishes in every branch once it is
     * non-null.
     */
    public static void selectHouseCity(final Activity activity, final String province, final String name, final String code){
        if(activity != null) {
            if("全国".equals(province) && "全国".equals(name)){
                CityManager.saveHouseCity(province, name , code);
                CityManager.notifyHouseCityChanged("全国" , "全国");
                activity.finish();
            }else{
                ConfigDefault.setHouseHotCitySequence(CityManager.addHistoryCity(ConfigDefault.getHouseHotCitySequence(defaultHouseHotCities()), province, name, code, 0));
                if(!TextUtils.isEmpty(province) && !TextUtils.isEmpty(name)) {
                    CityManager.saveHouseCity(province, name , code);
                    CityManager.notifyHouseCityChanged(province , name);
                }

                activity.finish();
            }
        }
    }

    /**
     * Longitude and latitude stay 0.0 when the application has no location info, and are sent with
     * the chosen code, province and name.
     */
    private static void reportCitySelection(String province, String name, String code) {
        double longitude = 0.0;
        double latitude = 0.0;
        LocationInfo locationInfo = BaseApplication.getInstance().getLocationInfo();
        if (locationInfo != null) {
            longitude = locationInfo.longitude;
            latitude = locationInfo.latitude;
        }
        FeedbackReporter.reportLocationExtra(code, province, name, longitude, latitude);

    }

    /**
     * Fallback JSON for the local hot list: four entries, each built from province, city name and
     * code.
     */
    private static String defaultLocalHotCities() {
        List<BeanCity> defaultList = new ArrayList<>(4);
        defaultList.add(new BeanCity("北京", "北京", "110000"));
        defaultList.add(new BeanCity("上海", "上海", "310000"));
        defaultList.add(new BeanCity("广东", "广州", "440100"));
        defaultList.add(new BeanCity("浙江", "杭州", "330100"));
        return JsonUtils.toJson(defaultList);
    }


    /**
     * Fallback JSON for the house hot list: three entries in the same form as the local default.
     */
    private static String defaultHouseHotCities() {
        List<BeanCity> defaultList = new ArrayList<>(3);
        defaultList.add(new BeanCity("北京", "北京", "110000"));
        defaultList.add(new BeanCity("上海", "上海", "310000"));
        defaultList.add(new BeanCity("广东", "广州", "440100"));
        return JsonUtils.toJson(defaultList);
    }

}
