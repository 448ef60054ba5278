/*
 * State for one emoji vote button: drawable resources for the unvoted, voted and animation icons,
 * a vote count, a vote status and an emoji type. SegmentEmojiItemView reads it in setData, and on
 * each click it flips voteStatus between 1 and 2 on this same object, so the object keeps the
 * current vote.
 */
package com.netease.newsreader.newarch.news.list.segment.bean;

import android.support.annotation.DrawableRes;

import com.netease.newsreader.newarch.bean.IPatchBean;

public class SegmentEmojiItemData implements IPatchBean {

    @DrawableRes
    private int notVoteRes;

    @DrawableRes
    private int votedRes;

    @DrawableRes
    private int animRes;

    /**
     * Count without this user's vote; the item view shows voteCount + 1 while voteStatus is 2, so
     * a stored 10 shows as 11.
     */
    private int voteCount;

    /**
     * 1 means not voted and 2 means voted, as the constructor maps the voted flag; the item view
     * ignores clicks for any other value.
     */
    private int voteStatus;

    private int type;

    private boolean needText;

    public SegmentEmojiItemData(int notVoteRes, int votedRes, int animRes, int voteCount, boolean voted, int type, boolean needText) {
        this.notVoteRes = notVoteRes;
        this.votedRes = votedRes;
        this.animRes = animRes;
        this.needText = needText;
        this.voteCount = voteCount;
        this.voteStatus = voted ? 2 : 1;
        this.type = type;
    }

    public int getNotVoteRes() {
        return notVoteRes;
    }

    public void setNotVoteRes(int notVoteRes) {
        this.notVoteRes = notVoteRes;
    }

    public int getVotedRes() {
        return votedRes;
    }

    public void setVotedRes(int votedRes) {
        this.votedRes = votedRes;
    }

    public int getAnimRes() {
        return animRes;
    }

    public void setAnimRes(int animRes) {
        this.animRes = animRes;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public int getVoteStatus() {
        return voteStatus;
    }

    public void setVoteStatus(int voteStatus) {
        this.voteStatus = voteStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isNeedText() {
        return needText;
    }

    public void setNeedText(boolean needText) {
        this.needText = needText;
    }

}
