/*
 * Holds the content URIs for the pic path under com.nt.topline, plain and with notify=false.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class PicContract implements BaseColumns {

    public static final Uri picUri = Uri.parse("content://com.nt.topline/pic");
    public static final Uri picUriNoNotify = Uri.parse("content://com.nt.topline/pic?notify=false");

}
