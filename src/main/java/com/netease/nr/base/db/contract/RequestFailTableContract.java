/*
 * Holds one content URI, the request_fail_table path under authority com.nt.topline.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class RequestFailTableContract implements BaseColumns{

    public static final Uri requestFailTableUri = Uri.parse("content://com.nt.topline/request_fail_table");

}
