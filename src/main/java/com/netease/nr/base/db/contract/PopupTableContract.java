/*
 * Holds the popup_table content URIs under com.nt.topline, in a plain form and in one with
 * notify=false appended.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class PopupTableContract implements BaseColumns {

    public static final Uri popupTableUri =  Uri.parse("content://com.nt.topline/popup_table");
    public static final Uri popupTableUriNoNotify =  Uri.parse("content://com.nt.topline/popup_table?notify=false");

}
