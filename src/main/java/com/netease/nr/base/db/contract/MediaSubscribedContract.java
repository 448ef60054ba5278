/*
 * Holds the media_subscribed content URIs under authority com.nt.topline, in a plain form and in a
 * form with notify=false added.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class MediaSubscribedContract implements BaseColumns {

    public static final Uri mediaSubscribedUri = Uri.parse("content://com.nt.topline/media_subscribed");
    public static final Uri mediaSubscribedUriNoNotify = Uri.parse("content://com.nt.topline/media_subscribed?notify=false");


}
