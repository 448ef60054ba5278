/*
 * Holds the news_selected_columns content URIs under authority com.nt.topline, in a plain form and
 * in one carrying the query notify=false.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class NewsSelectedColumnsContract implements BaseColumns {


    public static final Uri newsSelectedColumnsUri = Uri.parse("content://com.nt.topline/news_selected_columns");
    public static final Uri newsSelectedColumnsUriNoNotify = Uri.parse("content://com.nt.topline/news_selected_columns?notify=false");

}
