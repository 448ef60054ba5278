/*
 * Comment input bar bound to one reply target: bindComment fills the inherited draft from a
 * comment bean and its reply list, then opens the bar.
 */
package com.netease.nr.biz.comment.reply;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.util.fragment.FragmentActivity;

import java.util.List;

/**
 * 评论内容回复
 */
public class CommentInputView extends CommentInputBar {

    public CommentInputView(FragmentActivity fragmentActivity, ViewGroup inputBar, int barType, int dialogSubjoinLayoutId, String dialogTitle) {
        super(fragmentActivity, inputBar, barType, dialogSubjoinLayoutId, dialogTitle);
    }

    /**
     * bean and its CommentSingleBean must be non-null. For example, an empty post id with comment
     * id "42" makes "42" the reply target. replyAtList is stored as the same object, not copied.
     */
    public void bindComment(NRCommentBean bean, List<CommentSingleBean> replyAtList) {
        CommentSingleBean commentBean = bean.getCommentSingleBean();
        String csPostId = commentBean.getPostId();
        String csCommentId = commentBean.getCommentId();
        // 没有postId时以commentId作为回复目标
        draft.postId = TextUtils.isEmpty(csPostId) ? csCommentId : csPostId;
        draft.nrComment = bean;
        draft.replies = replyAtList;
        showInputBar(true);
    }
}
