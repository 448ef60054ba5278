package com.netease.nr.biz.tie.comment.view;

import com.netease.nr.biz.tie.commentbean.CommentSingleBean;

/**
 * A view that shows one comment, as the actions on the comment receive it.
 */
public interface CommentItemView {

    /**
     * The comment the view shows, or null before one is bound.
     */
    CommentSingleBean getComment();
}
