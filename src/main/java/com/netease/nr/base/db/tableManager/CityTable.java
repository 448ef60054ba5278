/*
 * Stores the city list in a content-provider table and looks cities up by exact name and province,
 * by name prefix, by name alone for an ad code, or by the oversea flag. saveCities only inserts,
 * so a full refresh needs clearCities first. Every read passes cityColumns as the projection and
 * maps rows through cursorToCity, which reads by position.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.CityListContract;

import java.util.ArrayList;
import java.util.List;

public class CityTable {
    final static String TAG = CityTable.class.getName();
    /**
     * This order fixes the positions cursorToCity reads: 0 is _id, 1 is name, 2 is province, 7 is
     * the ad code and 9 is the English name.
     */
    final static String[] cityColumns = {
            "_id",
            "city_name",
            "city_province",
            "city_pinyin",
            "city_select_count",
            "city_select_date",
            "city_house_use",
            "city_adcode",
            "city_is_oversea",
            "city_english_name"
    };

    public static void clearCities() {
        ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
        resolver.delete(CityListContract.cityListUri, null, null);
    }

    /**
     * 保存城市列表
     */
    public static void saveCities(List<BeanCity> cities) {
        // A null or empty list writes nothing. Existing rows are neither removed nor checked.
        if (cities == null || cities.isEmpty()) {
            return;
        }
        ContentValues[] contentValues = new ContentValues[cities.size()];
        for (int i = 0, size = cities.size(); i < size; i++) {
            BeanCity city = cities.get(i);
            ContentValues value = toContentValues(city);
            contentValues[i] = value;
        }
        ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
        resolver.bulkInsert(CityListContract.cityListUri, contentValues);
    }

    /**
     * Name, province, house use, oversea flag and English name are always put, even when null.
     * Pinyin, select count, select date and ad code are put only when non-empty, so an empty value
     * is left out of the insert rather than written as an empty string.
     */
    protected static ContentValues toContentValues(BeanCity city) {
        ContentValues value = new ContentValues();
        value.put("city_name", city.getName());
        value.put("city_province", city.getProvince());
        value.put("city_house_use", city.getHouseUse());
        value.put("city_is_oversea", city.getOverSea());
        value.put("city_english_name",city.getEnName());
        if (!TextUtils.isEmpty(city.getPinyin())) {
            value.put("city_pinyin", city.getPinyin());
        }
        if (!TextUtils.isEmpty(city.getSelectCount())) {
            value.put("city_select_count", city.getSelectCount());
        }
        if (!TextUtils.isEmpty(city.getSelectDate())) {
            value.put("city_select_date", city.getSelectDate());
        }
        if (!TextUtils.isEmpty(city.getAdCode())) {
            value.put("city_adcode", city.getAdCode());
        }
        return value;
    }

    /**
     * Besides a found code there are three outcomes. A null or empty name gives null. The literal
     * 全国 gives "000000" without querying. No matching row gives an empty string, after a log line.
     * A matched city with no stored ad code gives null, and when several rows share the name, the
     * first one returned is used.
     */
    public static String getAdCodeByName(String name){
        String code = null;
        if(!TextUtils.isEmpty(name)){
            if("全国".equals(name)){
                return "000000";
            }
            BeanCity city = null;
            ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
            StringBuilder where = new StringBuilder();
            where.append("city_name").append(" = '").append(CursorUtil.escapeSql(name)).append("'");
            Cursor cursor = resolver.query(CityListContract.cityListUri, cityColumns, where.toString(), null, null);
            if( cursor != null && cursor.moveToFirst() ){
                city = cursorToCity(cursor);
            }
            if( cursor != null ){
                cursor.close();
            }
            if(city!=null) {
                code = city.getAdCode();
            }else{
                Logger.info(TAG,"数据库查询cityCode");
                code="";
            }
        }
        return code;
    }

    public static BeanCity getCityByNameAndProvince(String name, String province){
        BeanCity city = null;
        // Either argument empty returns null without a query. Only the first row matching both
        // fields is used.
        if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(province)){
            ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
            StringBuilder where = new StringBuilder();
            where.append("city_name").append(" = '").append(CursorUtil.escapeSql(name)).append("'");
            where.append(" and ");
            where.append("city_province").append(" = '").append(CursorUtil.escapeSql(province)).append("'");

            Cursor cursor = resolver.query(CityListContract.cityListUri, cityColumns, where.toString(), null, null);
            if( cursor != null && cursor.moveToFirst() ){
                city = cursorToCity(cursor);
            }
            if( cursor != null ){
                cursor.close();
            }
        }
        return city;
    }

    //按模糊来搜索，只允许搜索一条地址。多余的丢弃
    public static BeanCity getCityByNameLike(String name, String province) {
        BeanCity city = null;
        // Both arguments must be non-empty, otherwise null is returned. The name is matched as a
        // prefix, so Su matches Suzhou. This first pass also requires the province to be equal.
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(name)) {
            ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
            StringBuilder where = new StringBuilder();
            where.append("city_name").append(" like '").append(CursorUtil.escapeSql(name)).append("%'");
            where.append(" and ");
            where.append("city_province").append(" = '").append(CursorUtil.escapeSql(province)).append("'");

            Cursor cursor = resolver.query(CityListContract.cityListUri, cityColumns, where.toString(), null, null);
            if (cursor != null && cursor.moveToFirst()) {
                city = cursorToCity(cursor);
            } else {
                //如果找不到，则放宽省份条件：库中的省份包含在传入的省份中即可
                Cursor fuzzyCursor = null;
                try {
                    where = new StringBuilder();
                    where.append("city_name").append(" like '").append(CursorUtil.escapeSql(name)).append("%'");
                    where.append(" and ");
                    where.append("instr('").append(CursorUtil.escapeSql(province)).append("', ").append("city_province").append(")> 0");
                    // instr(passed, stored) > 0 holds when the stored province is a substring of
                    // the passed one. Stored Guangdong matches a passed Guangdong Province, but
                    // not the other way round. Any exception here is swallowed and leaves the
                    // result null.
                    fuzzyCursor = resolver.query(CityListContract.cityListUri, cityColumns, where.toString(), null, null);
                    if (fuzzyCursor != null && fuzzyCursor.moveToFirst()) {
                        city = cursorToCity(fuzzyCursor);
                    }
                } catch (Exception e) {
                    //查询失败时不返回城市
                } finally {
                    if (fuzzyCursor != null) {
                        fuzzyCursor.close();
                    }
                }
            }
            // The first cursor is closed here on both branches, after any fallback query has run.
            if (cursor != null) {
                cursor.close();
            }
        }
        return city;
    }

    /**
     * 查询所有的城市列表
     */
    public static List<BeanCity> getAllCities() {
        // Returns an empty list, never null, when there is no cursor or no rows. No sort order is
        // passed.
        ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
        Cursor cursor = resolver.query(CityListContract.cityListUri, cityColumns, null, null, null);
        List<BeanCity> cities = new ArrayList<BeanCity>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                cities.add(cursorToCity(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return cities;
    }

    public static List<BeanCity> queryAllCities() {
        // Gives the same result as getAllCities.
        return getAllCities();
    }

    /**
     * Keeps only rows whose oversea flag equals 1. Null and any other value are excluded, and no
     * match gives an empty list.
     */
    public static List<BeanCity> getOverseaCities() {
        ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
        StringBuilder where = new StringBuilder();
        where.append("city_is_oversea").append(" = 1");
        Cursor cursor = resolver.query(CityListContract.cityListUri, cityColumns, where.toString(), null, null);
        List<BeanCity> cities = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                cities.add(cursorToCity(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return cities;
    }

    public static BeanCity cursorToCity(Cursor cursor) {
        // Unlike the other mappers here, this never returns null: a null or closed cursor yields
        // an empty BeanCity.
        BeanCity city = new BeanCity();
        if (cursor != null && !cursor.isClosed()) {
            city.setName(cursor.getString(1));
            city.setPinyin(cursor.getString(3));
            city.setProvince(cursor.getString(2));
            city.setSelectCount(cursor.getString(4));
            city.setSelectDate(cursor.getString(5));
            city.setHouseUse(cursor.getInt(6));
            city.setID(cursor.getLong(0));
            city.setAdCode(cursor.getString(7));
            city.setOverSea(cursor.getInt(8));
            city.setEnName(cursor.getString(9));
        }
        return city;
    }

}
