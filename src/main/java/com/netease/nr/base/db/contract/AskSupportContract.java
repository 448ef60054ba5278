/*
 * Holds two content URIs for the ask_support path under com.nt.topline, the second carrying
 * notify=false as a query.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class AskSupportContract implements BaseColumns {
    public static final Uri askSupportUri = Uri.parse("content://com.nt.topline/ask_support");
    public static final Uri askSupportUriNoNotify = Uri.parse("content://com.nt.topline/ask_support?notify=false");
}
