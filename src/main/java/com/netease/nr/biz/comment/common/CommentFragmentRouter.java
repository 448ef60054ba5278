/*
 * Maps each comment screen to the class name of the fragment that should host it. Every method
 * except the reward one asks CommentHelper.isCommentAllowed() on each call. When it is true, the
 * method returns a class from com.netease.nr.biz.comment; when it is false, it returns an
 * alternative fragment from other packages. Callers receive a name string rather than a class, and
 * the choice is made fresh on every call, so it follows the flag if the flag changes between
 * calls.
 */
package com.netease.nr.biz.comment.common;

import com.netease.newsreader.newarch.video.segment.SegmentVideoCommentFragment;
import com.netease.nr.biz.ask.ask.AskDetailSingleFragment;
import com.netease.nr.biz.comment.CommentsAskDetailFragment;
import com.netease.nr.biz.comment.CommentsListFragment;
import com.netease.nr.biz.comment.CommentsMineFragment;
import com.netease.nr.biz.comment.CommentsReplyFragment;
import com.netease.nr.biz.comment.CommentsTowerFragment;
import com.netease.nr.biz.comment.CommentsVideoFragment;
import com.netease.nr.biz.comment.CommentsVideoNewFragment;
import com.netease.nr.biz.news.detailpage.NewsCommentFragment;
import com.netease.nr.biz.reward.RewardFragment;
import com.netease.nr.biz.tie.comment.CommentFragment;
import com.netease.nr.biz.tie.comment.CommentTowerFragment;
import com.netease.nr.biz.tie.my.MyCommentFragment;
import com.netease.nr.biz.tie.my.ReplyMeFragment;
import com.netease.nr.biz.video.VideoCommentFragment;
import com.netease.nr.biz.video.detail.NewarchVideoCommentFragment;

/**
 * CommentFragmentRouter 评论路由管理
 */
public class CommentFragmentRouter {


    /**
     * With the flag true, this returns the fully qualified name of CommentsListFragment; with it
     * false, it returns the name of CommentFragment from the tie.comment package.
     */
    public static String getCommentFirstFragmentName() {
        if (CommentHelper.isCommentAllowed()) {
            return CommentsListFragment.class.getName();
        }
        return CommentFragment.class.getName();
    }

    /**
     * Shares CommentsListFragment with getCommentFirstFragmentName when the flag is true; only the
     * false branch differs.
     */
    public static String getNewsCommentFragmentName() {
        if (CommentHelper.isCommentAllowed()) {
            return CommentsListFragment.class.getName();
        }
        return NewsCommentFragment.class.getName();
    }

    public static String getAskDetailFragmentName() {
        if (CommentHelper.isCommentAllowed()) {
            return CommentsAskDetailFragment.class.getName();
        }
        return AskDetailSingleFragment.class.getName();
    }

    /**
     * Floor screens choose between CommentsTowerFragment and CommentTowerFragment, whose names
     * differ by a single letter, so check the imports when editing this method.
     */
    public static String getFloorFragmentName(){
        if (CommentHelper.isCommentAllowed()) {
            return CommentsTowerFragment.class.getName();
        }
        return CommentTowerFragment.class.getName();
    }

    public static String getVideoCommentFragmentName() {
        if (CommentHelper.isCommentAllowed()) {
            return CommentsVideoFragment.class.getName();
        }
        return VideoCommentFragment.class.getName();
    }

    public static String getVideoCommentNewFragmentName() {
        if (CommentHelper.isCommentAllowed()) {
            return CommentsVideoNewFragment.class.getName();
        }
        return NewarchVideoCommentFragment.class.getName();
    }

    public static String getMineCommentFragmentName() {
        if (CommentHelper.isCommentAllowed()) {
            return CommentsMineFragment.class.getName();
        }
        return MyCommentFragment.class.getName();
    }

    public static String getReplyFragmentName() {
        if (CommentHelper.isCommentAllowed()) {
            return CommentsReplyFragment.class.getName();
        }
        return ReplyMeFragment.class.getName();
    }

    /**
     * There is no flag check here: the reward screen resolves to RewardFragment in every case.
     */
    public static String getRewardFragmentName() {
        return RewardFragment.class.getName();
    }

    /**
     * When the flag is true, this resolves to the same CommentsVideoNewFragment as
     * getVideoCommentNewFragmentName; only the fallback, SegmentVideoCommentFragment, is specific
     * to segment video.
     */
    public static String getSegmentVideoCommentFragmentName() {
        if (CommentHelper.isCommentAllowed()) {
            return CommentsVideoNewFragment.class.getName();
        }
        return SegmentVideoCommentFragment.class.getName();
    }
}
