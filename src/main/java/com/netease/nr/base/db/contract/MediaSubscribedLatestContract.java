/*
 * Holds two content URIs for the media_subscribed_latest path under authority com.nt.topline, the
 * second one carrying notify=false as its query parameter.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class MediaSubscribedLatestContract implements BaseColumns {

    public static final Uri mediaSubscribedLatestUri = Uri.parse("content://com.nt.topline/media_subscribed_latest");
    public static final Uri mediaSubscribedLatestUriNoNotify = Uri.parse("content://com.nt.topline/media_subscribed_latest?notify=false");


}
