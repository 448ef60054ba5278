/*
 * Holds the content URIs for the media_recommend path under com.nt.topline, one plain and one
 * carrying the query notify=false.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class MediaRecommendContract implements BaseColumns {

    public static final Uri mediaRecommendUri = Uri.parse("content://com.nt.topline/media_recommend");
    public static final Uri mediaRecommendUriNoNotify = Uri.parse("content://com.nt.topline/media_recommend?notify=false");

}
