/*
 * Holds the new_top_columns content URIs under com.nt.topline, one plain and one with the query
 * parameter notify=false attached.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class NewTopColumnsContract implements BaseColumns {

    public static final Uri newTopColumnsUri = Uri.parse("content://com.nt.topline/new_top_columns");
    public static final Uri newTopColumnsUriNoNotify = Uri.parse("content://com.nt.topline/new_top_columns?notify=false");

}
