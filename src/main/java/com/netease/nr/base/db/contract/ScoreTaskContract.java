/*
 * Holds the score_task content URIs under authority com.nt.topline, in a plain form and with
 * notify=false appended.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 积分任务
 */
public class ScoreTaskContract implements BaseColumns {
    public static final Uri scoreTaskUri = Uri.parse("content://com.nt.topline/score_task");
    public static final Uri scoreTaskUriNoNotify = Uri.parse("content://com.nt.topline/score_task?notify=false");

}
