/*
 * Holds the photo_relative_list content URIs under authority com.nt.topline, one plain and one
 * with notify=false added as a query parameter.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class PhotoRelativeListContract implements BaseColumns {

    public static final Uri photoRelativeListUri =  Uri.parse("content://com.nt.topline/photo_relative_list");
    public static final Uri photoRelativeListUriNoNotify = Uri.parse("content://com.nt.topline/photo_relative_list?notify=false");

}
