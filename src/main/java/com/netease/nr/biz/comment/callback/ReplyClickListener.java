/*
 * Callback for a reply action, given a thread id, the target NRCommentBean and a list of
 * CommentSingleBean.
 */
package com.netease.nr.biz.comment.callback;

import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;

import java.util.List;

/**
 * 回复点击监听
 */
public interface ReplyClickListener {
    void onReplyAction(String threadId, NRCommentBean dstBean, List<CommentSingleBean> curBeans);
}
