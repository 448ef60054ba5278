/*
 * Holds the comment_follow content URIs under authority com.nt.topline, in a plain form and in a
 * form with notify=false added.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class CommentFollowContract  implements BaseColumns {

    public static final Uri commentFollowUri = Uri.parse("content://com.nt.topline/comment_follow");
    public static final Uri commentFollowUriNoNotify = Uri.parse("content://com.nt.topline/comment_follow?notify=false");

}
