/*
 * Holds the subs_live_list content URIs under com.nt.topline, one plain and one with the
 * notify=false query parameter.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class SubsLiveListContract implements BaseColumns{
    public static final Uri subsLiveListUri = Uri.parse("content://com.nt.topline/subs_live_list");
    public static final Uri subsLiveListUriNoNotify = Uri.parse("content://com.nt.topline/subs_live_list?notify=false");


}
