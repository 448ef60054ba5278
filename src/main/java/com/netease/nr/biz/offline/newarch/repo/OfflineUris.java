/*
 * Content URIs for offline_table. NO_NOTIFY_URI adds notify=false, and BaseColumns supplies the
 * _id column name.
 */
package com.netease.nr.biz.offline.newarch.repo;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Description: 离线新闻表Uri
 * <p>
 */
public class OfflineUris implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://com.nt.topline/offline_table");

    public static final Uri NO_NOTIFY_URI = Uri.parse("content://com.nt.topline/offline_table?notify=false");

}
