/*
 * Holds the font_list content URIs under com.nt.topline, a plain one and one with notify=false.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class FontListContract implements BaseColumns {
    public static final Uri fontListUri = Uri.parse("content://com.nt.topline/font_list");
    public static final Uri fontListUriNoNotify = Uri.parse("content://com.nt.topline/font_list?notify=false");

}
