/*
 * Holds the explore_score_task content URIs under com.nt.topline, one plain and one that carries
 * notify=false as a query parameter.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class ExploreScoreTaskContract implements BaseColumns {
    public static final Uri exploreScoreTaskUri = Uri.parse("content://com.nt.topline/explore_score_task");
    public static final Uri exploreScoreTaskUriNoNotify = Uri.parse("content://com.nt.topline/explore_score_task?notify=false");

}
