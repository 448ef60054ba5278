/*
 * Holds the content URIs for the Video_news_list path, spelled with a capital V, under
 * com.nt.topline, both plain and with notify=false.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class VideoNewsListContract implements BaseColumns {
    public static final Uri videoNewsListUri = Uri.parse("content://com.nt.topline/Video_news_list");
    public static final Uri videoNewsListUriNoNotify = Uri.parse("content://com.nt.topline/Video_news_list?notify=false");
}
