/*
 * Holds two content URIs for collect_table under com.nt.topline, one plain and one with the
 * notify=false query parameter.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class CollectTableContract implements BaseColumns {

    public static final Uri collectTableUri = Uri.parse("content://com.nt.topline/collect_table");
    public static final Uri collectTableUriNoNotify = Uri.parse("content://com.nt.topline/collect_table?notify=false");

}
