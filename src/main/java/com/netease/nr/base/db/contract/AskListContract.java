/*
 * Holds the content URIs for the ask_list path under authority com.nt.topline, one plain and one
 * with notify=false.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class AskListContract implements BaseColumns {
    public static final Uri askListUri = Uri.parse("content://com.nt.topline/ask_list");
    public static final Uri askListUriNoNotify = Uri.parse("content://com.nt.topline/ask_list?notify=false");

}
