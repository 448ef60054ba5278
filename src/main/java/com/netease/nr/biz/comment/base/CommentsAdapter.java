/*
 * Shows the comment list by mapping each item to a numeric view type and building a matching
 * holder for that type. getDataViewType picks the type from the bean's class: group header 301,
 * spread 306, defriend 307 and ad 308. Ordinary comments supply their own type, and
 * NRCommentOtherBean items ask the optional CommentAdapterSource. newHolder turns the type back
 * into one of the nested holders, or asks the same source for any type it does not know. Each
 * created holder that implements CommentsItemHolder gets the click listener, long-click listener
 * and params given to the constructor. The nested holders differ only in which bind steps they run
 * on their bean.
 */
package com.netease.nr.biz.comment.base;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentAdBean;
import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentDefriendBean;
import com.netease.nr.biz.comment.beans.NRCommentGroupBean;
import com.netease.nr.biz.comment.beans.NRCommentOtherBean;
import com.netease.nr.biz.comment.beans.NRCommentSpreadBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsItemBean;
import com.netease.nr.biz.comment.callback.AdClickListener;
import com.netease.nr.biz.comment.callback.CommentsItemHolder;
import com.netease.nr.biz.comment.presenter.CommentClickListener;
import com.nt.topline.R;

public class CommentsAdapter
        extends HeaderOnlyAdapter<NRBaseCommentBean, Object> {

    /**
     * Handed to each CommentsItemHolder as its long-click listener when the holder is created in
     * newHolder.
     */
    private final AdClickListener bindListener;
    /**
     * Handed to each CommentsItemHolder as its item listener when the holder is created.
     */
    private final CommentClickListener contentHelper;
    /**
     * Optional source of view types and holders for items outside the built-in set. When null,
     * NRCommentOtherBean items get the base adapter's type, and newHolder returns null for any
     * type other than 301–308.
     */
    private final CommentAdapterSource builder;

    /**
     * Given to every new holder through bindParams in newHolder.
     */
    private ParamsCommentsItemBean params;

    public CommentsAdapter(GlideRequestManager requestManager,
                           CommentClickListener contentHelper,
                           AdClickListener bindListener,
                           CommentAdapterSource builder, ParamsCommentsItemBean params) {
        super(requestManager);
        this.contentHelper = contentHelper;
        this.bindListener = bindListener;
        this.builder = builder;
        this.params = params;


    }

    /**
     * The specific bean classes are tested before NRCommentBean, so a bean matching one of them
     * never reaches getItemType. A null item fails every instanceof test and takes the logged
     * default branch.
     */
    @Override
    public int getDataViewType(int pos) {
        int type;
        NRBaseCommentBean bean = getItem(pos);
        if (bean instanceof NRCommentGroupBean) {
            type = 301;
        } else if (bean instanceof NRCommentSpreadBean) {// 显示'热门回复'
            type = 306;
        } else if (bean instanceof NRCommentDefriendBean) {
            type = 307;
        } else  if (bean instanceof NRCommentAdBean) {
            type = 308;
        }  else if (bean instanceof NRCommentBean) {//普通评论显示
            // Ordinary comments carry their own type, which newHolder maps to 302, 303, 304 or
            // 305. Any other value falls to newHolder's default branch.
            type = ((NRCommentBean) bean).getItemType();
        } else if (builder != null && bean instanceof NRCommentOtherBean) {
            // The builder is asked only when it is present and only for NRCommentOtherBean items,
            // and it receives the position rather than the bean.
            type = builder.getViewType(pos);
        } else {
            Logger.d("CommentsAdapter", "getBasicItemViewType type use Default!!pos:" + pos + ";" + bean);
            type = super.getDataViewType(pos);
        }
        return type;
    }

    /**
     * Inverse of getDataViewType: each built-in type constant selects a nested holder and its
     * layout.
     */
    @Override
    public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        BaseHolder holder;
        switch (viewType) {
            case 301:// 组头
                holder = new GroupViewHolder(requestManager, parent, R.layout.kw);
                break;
            case 302:// 回复1-2楼，回复中楼中楼
                holder = new ReplyCommentViewHolder(requestManager, parent, R.layout.l2);
                break;
            case 303:// 简单评论信息
                holder = new SimpleCommentViewHolder(requestManager, parent, R.layout.l0);
                break;
            case 304:// 楼中楼回复，
                holder = new FloorCommentViewHolder(requestManager, parent, R.layout.l1);
                break;
            case 305:// 普通评论显示
                holder = new CommentViewHolder(requestManager, parent, R.layout.kz);
                break;
            case 306:// 显示'热门回复'
                holder = new SpreadViewHolder(requestManager, parent, R.layout.l3);
                break;
            case 307:// 屏蔽过的内容
                holder = new DefriendViewHolder(requestManager, parent, R.layout.ku);
                break;
            case 308:// 广告
                holder = new AdViewHolder(requestManager, parent, R.layout.ks);
                break;
            default:
                // Types returned by builder.getViewType that fall outside 301–308 are turned into
                // holders only here.
                if (builder != null) {
                    holder = builder.createHolder(requestManager, parent, viewType);
                } else {
                    holder = null;
                }
                break;
        }
        // Listeners and params are attached once, at creation, not on each bind. Holders from the
        // builder receive them too if they implement CommentsItemHolder.
        if (holder != null && holder instanceof CommentsItemHolder) {
            ((CommentsItemHolder) holder).setItemListener(contentHelper);
            ((CommentsItemHolder) holder).setLongClickListener(bindListener);
            ((CommentsItemHolder) holder).bindParams(params);
        }

        // A null holder is only logged, and it is still returned to the caller.
        if (holder == null) {
            Logger.d("CommentsAdapter", "holder is null!! itemType:" + viewType + ";mBuilder:" + builder);
        }
        return holder;
    }

    /**
     * Type 301 group header: after the common binding it binds only the base fields through
     * bindBase.
     */
    private static class GroupViewHolder extends CommentItemHolder {

        private GroupViewHolder(GlideRequestManager requestManager, ViewGroup parent, @LayoutRes int layoutId) {
            super(requestManager, parent, layoutId);
        }

        @Override
        public void bindData(NRBaseCommentBean bean) {
            // In every nested holder, super.bindData runs before the type-specific steps.
            super.bindData(bean);
            bindBase(bean);
        }
    }

    /**
     * Type 302: binds the comment body, reply and vote, reports its count state, then calls
     * onBindReset.
     */
    private static class ReplyCommentViewHolder extends CommentItemHolder {

        private ReplyCommentViewHolder(GlideRequestManager requestManager, ViewGroup parent, @LayoutRes int layoutId) {
            super(requestManager, parent, layoutId);
        }

        @Override
        public void bindData(NRBaseCommentBean bean) {
            super.bindData(bean);
            if (bean != null && bean instanceof NRCommentBean) {
                NRCommentBean newReplyCommentsBean = (NRCommentBean) bean;
                bindComment(newReplyCommentsBean);
                bindReply(newReplyCommentsBean);
                bindVote(newReplyCommentsBean);


                // Called after comment, reply and vote are bound, with this holder's type and the
                // bean's border number and floor-first flag.
                onCountChanged(302,
                        newReplyCommentsBean.getBorderNum(), newReplyCommentsBean.isFloorFirst());
                onBindReset();
            }

        }
    }

    /**
     * Type 303: binds only the comment body and skips onBindReset.
     */
    private static class SimpleCommentViewHolder extends CommentItemHolder {

        private SimpleCommentViewHolder(GlideRequestManager requestManager, ViewGroup parent, @LayoutRes int layoutId) {
            super(requestManager, parent, layoutId);
        }

        @Override
        public void bindData(NRBaseCommentBean bean) {
            super.bindData(bean);
            if (bean != null && bean instanceof NRCommentBean) {
                NRCommentBean simpleCommentsBean = (NRCommentBean) bean;
                bindComment(simpleCommentsBean);
                // Passes 302 rather than 303, the same value ReplyCommentViewHolder reports.
                onCountChanged(302,
                        simpleCommentsBean.getBorderNum(), simpleCommentsBean.isFloorFirst());
            }

        }
    }

    /**
     * Type 304: binds the reply and vote but not the comment body.
     */
    private static class FloorCommentViewHolder extends CommentItemHolder {

        private FloorCommentViewHolder(GlideRequestManager requestManager, ViewGroup parent, @LayoutRes int layoutId) {
            super(requestManager, parent, layoutId);
        }

        @Override
        public void bindData(NRBaseCommentBean bean) {
            super.bindData(bean);
            if (bean != null && bean instanceof NRCommentBean) {
                NRCommentBean floorReplyCommentsBean = (NRCommentBean) bean;
                bindReply(floorReplyCommentsBean);
                bindVote(floorReplyCommentsBean);

                onCountChanged(304,
                        floorReplyCommentsBean.getBorderNum(), floorReplyCommentsBean.isFloorFirst());
                // The footer is bound after onCountChanged and before onBindReset.
                bindFooter(floorReplyCommentsBean);
                onBindReset();
            }

        }
    }

    /**
     * Type 305: binds the full comment (body, reply and vote). Then it calls onCountChanged and
     * onStateChanged with the same border number and floor-first flag, but no onBindReset.
     */
    private static class CommentViewHolder extends CommentItemHolder {

        private CommentViewHolder(GlideRequestManager requestManager, ViewGroup parent, @LayoutRes int layoutId) {
            super(requestManager, parent, layoutId);
        }

        @Override
        public void bindData(NRBaseCommentBean bean) {
            super.bindData(bean);
            if (bean != null && bean instanceof NRCommentBean) {
                NRCommentBean commentsBean = (NRCommentBean) bean;
                bindComment(commentsBean);
                bindReply(commentsBean);
                bindVote(commentsBean);
                onCountChanged(305,
                        commentsBean.getBorderNum(), commentsBean.isFloorFirst());
                onStateChanged(commentsBean.getBorderNum(), commentsBean.isFloorFirst());
            }

        }
    }

    /**
     * Type 306: for a bean of any other class only the binding from super.bindData is applied.
     */
    private static class SpreadViewHolder extends CommentItemHolder {

        private SpreadViewHolder(GlideRequestManager requestManager, ViewGroup parent, @LayoutRes int layoutId) {
            super(requestManager, parent, layoutId);
        }

        @Override
        public void bindData(NRBaseCommentBean bean) {
            super.bindData(bean);
            if (bean != null && bean instanceof NRCommentSpreadBean) {
                NRCommentSpreadBean spreadBean = (NRCommentSpreadBean) bean;
                bindSpread(spreadBean);
                onCountChanged(306,
                        spreadBean.getBorderNum(), spreadBean.isFloorFirst());
                onStateChanged(spreadBean.getBorderNum(), spreadBean.isFloorFirst());
            }
        }
    }

    /**
     * Type 307: binds a comment that was shielded, then reports the count and state the same way
     * as type 305.
     */
    private static class DefriendViewHolder extends CommentItemHolder {

        public DefriendViewHolder(GlideRequestManager requestManager, ViewGroup parent, @LayoutRes int layoutId) {
            super(requestManager, parent, layoutId);
        }

        @Override
        public void bindData(NRBaseCommentBean bean) {
            super.bindData(bean);
            if (bean != null && bean instanceof NRCommentDefriendBean) {
                NRCommentDefriendBean defriendBean = (NRCommentDefriendBean) bean;
                bindDefriend(defriendBean);
                onCountChanged(307,
                        defriendBean.getBorderNum(), defriendBean.isFloorFirst());
                onStateChanged(defriendBean.getBorderNum(), defriendBean.isFloorFirst());
            }

        }

    }

    /**
     * Type 308 ad: binds only the ad, with no count or state callbacks.
     */
    private static class AdViewHolder extends CommentItemHolder {

        private AdViewHolder(GlideRequestManager requestManager, ViewGroup parent, @LayoutRes int layoutId) {
            super(requestManager, parent, layoutId);
        }

        @Override
        public void bindData(NRBaseCommentBean bean) {
            super.bindData(bean);
            if (bean != null && bean instanceof NRCommentAdBean) {
                NRCommentAdBean adBean = (NRCommentAdBean) bean;
                bindAd(adBean);
            }

        }

    }
}
