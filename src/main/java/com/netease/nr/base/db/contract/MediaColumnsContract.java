/*
 * Holds the media_columns content URIs under authority com.nt.topline, in a plain form and with
 * notify=false appended.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class MediaColumnsContract implements BaseColumns {

    public static final Uri mediaColumnsUri = Uri.parse("content://com.nt.topline/media_columns");
    public static final Uri mediaColumnsUriNoNotify = Uri.parse("content://com.nt.topline/media_columns?notify=false");

}
