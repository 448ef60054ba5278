/*
 * The bar kind with type id 1 and the danmu icon, whose label depends on the commentEnabled flag
 * fixed at construction.
 */
package com.netease.nr.biz.tie.comment.bar;

import android.content.Context;

import com.nt.topline.R;

/**
 * The bar of a video that takes danmaku: what is written shows over the video at the time it was
 * written, and also in the comments when comments are enabled.
 */
public class CommentBarWithSource extends CommentBar {

    private final boolean commentEnabled;

    public CommentBarWithSource(Context context, boolean commentEnabled) {
        super(context);
        this.commentEnabled = commentEnabled;
    }

    @Override
    public int getTypeId() {
        return 1;
    }

    @Override
    public String getLabel() {
        // commentEnabled picks comment_bar_danmu_sync over comment_bar_danmu; it changes only the
        // label, not the request.
        return context.getString(commentEnabled ? R.string.comment_bar_danmu_sync : R.string.comment_bar_danmu);
    }

    @Override
    public int getIconRes() {
        return R.drawable.comment_bar_danmu;
    }
}
