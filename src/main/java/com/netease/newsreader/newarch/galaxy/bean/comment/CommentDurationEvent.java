/*
 * Duration event for time spent on the comment page, with duration type ui and the current column;
 * it adds three comment counts plus type and from.
 */
package com.netease.newsreader.newarch.galaxy.bean.comment;

import android.text.TextUtils;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.support.GalaxyColumnField;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseContentDurationEvent;

/**
 * 评论页停留时间事件
 */
public class CommentDurationEvent extends BaseContentDurationEvent {

    @GalaxyColumnField
    private int hotev;

    @GalaxyColumnField
    private int buildev;

    @GalaxyColumnField
    private int newev;

    /**
     * Distinct from the superclass's private type, which this constructor sets to an empty string.
     */
    private String type;

    private String from;

    public CommentDurationEvent(String docid, int[] commentCount, String type, String from) {
        super("", GalaxyUtils.getCurrentColumn(), docid, "", "");
        // Counts are read from the first three slots in order; a null or shorter array leaves all
        // three at 0.
        if (commentCount != null && commentCount.length >= 3) {
            hotev = commentCount[0];
            buildev = commentCount[1];
            newev = commentCount[2];
        }
        this.type = type;
        // A null or empty source falls back to the fixed label 其他.
        this.from = TextUtils.isEmpty(from) ? "其他" : from;
    }

    @Override
    protected String getEventType() {
        return "_cvX";
    }

    @Override
    protected String getDurationType() {
        return "ui";
    }
}
