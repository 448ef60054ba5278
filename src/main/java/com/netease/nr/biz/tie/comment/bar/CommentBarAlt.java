/*
 * A bar kind with type id 2 that shares the write icon of the default bar and differs from it only
 * in its comment_bar_alt label.
 */
package com.netease.nr.biz.tie.comment.bar;

import android.content.Context;

import com.nt.topline.R;

/**
 * The bar of a page opened on its comments: it invites a view of one's own. A reset turns it back
 * into the usual bar.
 */
public class CommentBarAlt extends CommentBar {

    public CommentBarAlt(Context context) {
        super(context);
    }

    @Override
    public int getTypeId() {
        return 2;
    }

    @Override
    public String getLabel() {
        return context.getString(R.string.comment_bar_alt);
    }

    @Override
    public int getIconRes() {
        return R.drawable.comment_bar_write;
    }
}
