/*
 * Holds two content URIs for the read_calendar_list path under com.nt.topline, the second carrying
 * notify=false in its query.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class ReadCalendarListContract implements BaseColumns {

    public static final Uri readCalendarListUri = Uri.parse("content://com.nt.topline/read_calendar_list");
    public static final Uri readCalendarListUriNoNotify = Uri.parse("content://com.nt.topline/read_calendar_list?notify=false");

}
