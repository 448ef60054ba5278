/*
 * Abstract list-row holder for comment beans. Subclasses split binding into separate hooks for the
 * parts of an NRCommentBean and for ad and spread beans, and take click, long-press and item
 * parameters from outside. Further hooks react to state changes and count changes, and reset the
 * row between binds.
 */
package com.netease.nr.biz.comment.callback;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentAdBean;
import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentSpreadBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsItemBean;
import com.netease.nr.biz.comment.presenter.CommentClickListener;
import com.netease.nr.biz.tie.comment.view.ThumbSupportView;

/**
 * Because the holder is its own click and thumb listener, subclasses handle view and thumb events
 * inside the holder.
 */
public abstract class CommentsItemHolder extends BaseHolder<NRBaseCommentBean> implements View.OnClickListener, ThumbSupportView.ThumbClickListener {
    /**
     * The Glide manager, parent and layout resource are passed straight to BaseHolder.
     */
    public CommentsItemHolder(GlideRequestManager requests, ViewGroup parent, @LayoutRes int resource) {
        super(requests, parent, resource);
    }

    /**
     * 绑定基础
     */
    protected abstract void bindBase(NRBaseCommentBean beanRecv);

    /**
     * 绑定回复
     */
    protected abstract void bindReply(NRCommentBean beanRecv);

    /**
     * 绑定投票
     */
    protected abstract void bindVote(NRCommentBean beanRecv);

    /**
     * 绑定底部
     */
    protected abstract void bindFooter(NRCommentBean beanRecv);

    /**
     * 绑定评论
     */
    protected abstract void bindComment(NRCommentBean commentBean);

    /**
     * 绑定广告
     */
    protected abstract void bindAd(NRCommentAdBean adBean);

    /**
     * 绑定推广
     */
    protected abstract void bindSpread(NRCommentSpreadBean spreadBean);

    /**
     * 绑定回调
     */
    public abstract void setItemListener(CommentClickListener itemListener);

    /**
     * 长按回调
     */
    public abstract void setLongClickListener(AdClickListener adClickListener);

    /**
     * 绑定参数
     */
    public abstract void bindParams(ParamsCommentsItemBean itemBean);

    /**
     * 绑定下标状态更改
     */
    protected abstract void onStateChanged(int state, boolean isCurrent);

    /**
     * 重置状态
     */
    protected abstract void onBindReset();

    /**
     * 计数更改
     */
    protected abstract void onCountChanged(int ord, int after, boolean isCurrent);
}
