/*
 * Holds the city_list content URIs under com.nt.topline, in a plain form and in a form with
 * notify=false appended.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

/*
 * 城市选择数据库
 */
public class CityListContract implements BaseColumns {
    public static final Uri cityListUri = Uri.parse("content://com.nt.topline/city_list");
    public static final Uri cityListUriNoNotify = Uri.parse("content://com.nt.topline/city_list?notify=false");

}
