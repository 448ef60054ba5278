/*
 * Holds two content URIs for the photo_list path under com.nt.topline, the second with
 * notify=false as its query.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class PhotoListContract implements BaseColumns {

    public static final Uri photoListUri = Uri.parse("content://com.nt.topline/photo_list");
    public static final Uri photoListUriNoNotify = Uri.parse("content://com.nt.topline/photo_list?notify=false");


}
