/*
 * Holds two content URIs for the live_video_ad path under com.nt.topline, the second with
 * notify=false in its query.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class LiveVideoAdContract implements BaseColumns {

    public static final Uri liveVideoAdUri = Uri.parse("content://com.nt.topline/live_video_ad");
    public static final Uri liveVideoAdUriNoNotify = Uri.parse("content://com.nt.topline/live_video_ad?notify=false");

}
