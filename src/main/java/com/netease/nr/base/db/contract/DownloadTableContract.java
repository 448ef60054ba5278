/*
 * Holds a single content URI for the download_table path under com.nt.topline.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class DownloadTableContract implements BaseColumns {

    public static final Uri downloadTableUri = Uri.parse("content://com.nt.topline/download_table");

}
