package com.netease.nr.biz.pc.favorit.newarch.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 封装Uris<br/>
 */
public class FavoriteUris implements BaseColumns {

    /**
     * 收藏表 Uri
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.nt.topline/favorite_table");

    /**
     * 收藏表 不需要通知Uri
     */
    public static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.nt.topline/favorite_table?notify=false");

}
