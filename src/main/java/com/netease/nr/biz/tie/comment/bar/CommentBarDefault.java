/*
 * The bar kind with type id 0, using the comment_bar_default label and the write icon; everything
 * else, request building included, comes from CommentBar.
 */
package com.netease.nr.biz.tie.comment.bar;

import android.content.Context;

import com.nt.topline.R;

/**
 * The usual bar: "write a comment".
 */
public class CommentBarDefault extends CommentBar {

    public CommentBarDefault(Context context) {
        super(context);
    }

    @Override
    public int getTypeId() {
        return 0;
    }

    @Override
    public String getLabel() {
        return context.getString(R.string.comment_bar_default);
    }

    @Override
    public int getIconRes() {
        return R.drawable.comment_bar_write;
    }
}
