/*
 * Plain settings holder that the input bar is built from; EmojiPanel passes one straight into
 * CommentInputView. Nothing is checked or derived: each setter stores its value and each getter
 * returns it. A fresh instance has every flag false, picsMaxCount 0 and fromWhere null, so a
 * caller enables each part it wants before handing the object on.
 */
package com.netease.nr.biz.tie.comment.common;

/**
 * Which parts the comment input bar shows: divider, live key point, original, comment count,
 * favourite, share, picture and emoji selectors and topics, the most pictures and where the input
 * is opened from.
 */
public class InputUIParams {

    /**
     * The flags are independent; setting one never changes another.
     */
    private boolean dividerEnable;
    private boolean liveKeypointEnable;
    private boolean origEnable;
    private boolean commentNumberEnable;
    private boolean favEnable;
    private boolean shareEnable;
    private boolean picSelectorEnable;
    private boolean emojiSelectorEnable;
    private boolean topicsEnable;
    /**
     * Stored as given; zero is the default and negative values are not rejected here, so any bound
     * must come from the caller.
     */
    private int picsMaxCount;
    /**
     * Null until set, and never given a default here.
     */
    private String fromWhere;

    public boolean isDividerEnable() {
        return dividerEnable;
    }

    public void setDividerEnable(boolean dividerEnable) {
        this.dividerEnable = dividerEnable;
    }

    public boolean isLiveKeypointEnable() {
        return liveKeypointEnable;
    }

    public void setLiveKeypointEnable(boolean liveKeypointEnable) {
        this.liveKeypointEnable = liveKeypointEnable;
    }

    public boolean isOrigEnable() {
        return origEnable;
    }

    public void setOrigEnable(boolean origEnable) {
        this.origEnable = origEnable;
    }

    public boolean isCommentNumberEnable() {
        return commentNumberEnable;
    }

    public void setCommentNumberEnable(boolean commentNumberEnable) {
        this.commentNumberEnable = commentNumberEnable;
    }

    public boolean isFavEnable() {
        return favEnable;
    }

    public void setFavEnable(boolean favEnable) {
        this.favEnable = favEnable;
    }

    public boolean isShareEnable() {
        return shareEnable;
    }

    public void setShareEnable(boolean shareEnable) {
        this.shareEnable = shareEnable;
    }

    public boolean isPicSelectorEnable() {
        return picSelectorEnable;
    }

    public void setPicSelectorEnable(boolean picSelectorEnable) {
        this.picSelectorEnable = picSelectorEnable;
    }

    public boolean isEmojiSelectorEnable() {
        return emojiSelectorEnable;
    }

    public void setEmojiSelectorEnable(boolean emojiSelectorEnable) {
        this.emojiSelectorEnable = emojiSelectorEnable;
    }

    public boolean isTopicsEnable() {
        return topicsEnable;
    }

    public void setTopicsEnable(boolean topicsEnable) {
        this.topicsEnable = topicsEnable;
    }

    public int getPicsMaxCount() {
        return picsMaxCount;
    }

    /**
     * The holder notifies no one, so a value changed after the object was handed to the bar
     * matters only if the bar reads it again.
     */
    public void setPicsMaxCount(int picsMaxCount) {
        this.picsMaxCount = picsMaxCount;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }
}
