/*
 * Holds a single content URI for the push_table path under com.nt.topline.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class PushTableContract implements BaseColumns{


    public static final Uri pushTableUri = Uri.parse("content://com.nt.topline/push_table");

}
