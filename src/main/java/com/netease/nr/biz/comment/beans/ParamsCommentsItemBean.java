/*
 * Holds the display options that a comment list applies to each of its items: visibility and tap
 * toggles, floor text sizes, backgrounds for read and unread items, and emoji support. Callers set
 * only the options they need, and every other option keeps its field default, so a fresh instance
 * gives the default item look. Because it implements Serializable, an instance can be serialized
 * whole, with every field.
 */
package com.netease.nr.biz.comment.beans;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

import java.io.Serializable;

/**
 * 评论列表ItemBean 样式配置类
 */
public class ParamsCommentsItemBean implements IGsonBean, IPatchBean, Serializable {

    /**
     * The flags here and below are phrased negatively (Invisible, UnClickable), so their false
     * default means the tag is shown and the view responds to taps. The quoted-comment flag is the
     * exception: its false default means the quoted comment is hidden.
     */
    private boolean mCommentOrigVisible;//引用评论是否显示
    private boolean mAuthTagInvisible;//认证标识是否隐藏
    private boolean mCommentTagInvisible;//评论标识是否隐藏
    private boolean mAvatarUnClickable;//头像是否不可点击
    private boolean mUsernameUnClickable;//用户名是否不可点击
    private boolean mIsCurrentUser;//是否是用户本人的评论
    /**
     * Both floor text sizes are read in pixels from dimension resources each time an instance is
     * created, so every new bean starts from the current resource values. The setters overwrite
     * them with raw pixel floats.
     */
    private float mFloorContentTextSize = SystemUtils.getDimensionPixelSize(R.dimen.b0);
    private float mFloorUsernameTextSize = SystemUtils.getDimensionPixelSize(R.dimen.b3);
    /**
     * Backgrounds hold resource ids, not colors. Read items default to the platform transparent
     * color, and unread items default to R.color.um.
     */
    private int mBackgroundResId = android.R.color.transparent;//背景
    private int mBackgroundResIdUnRead = R.color.um;//未读状态背景
    /**
     * Emoji are on unless a caller turns them off, unlike the boolean flags above, which all start
     * false.
     */
    private boolean mEmojiEnable = true;//是否支持emoji表情

    public boolean isCommentOrigVisible() {
        return mCommentOrigVisible;
    }

    public void setCommentOrigVisible(boolean commentOrigVisible) {
        mCommentOrigVisible = commentOrigVisible;
    }

    public boolean isAuthTagInvisible() {
        return mAuthTagInvisible;
    }

    public void setAuthTagInvisible(boolean authTagInvisible) {
        mAuthTagInvisible = authTagInvisible;
    }

    public boolean isCommentTagInvisible() {
        return mCommentTagInvisible;
    }

    public void setCommentTagInvisible(boolean commentTagInvisible) {
        mCommentTagInvisible = commentTagInvisible;
    }

    public boolean isAvatarUnClickable() {
        return mAvatarUnClickable;
    }

    public void setAvatarUnClickable(boolean avatarUnClickable) {
        mAvatarUnClickable = avatarUnClickable;
    }

    public boolean isUsernameUnClickable() {
        return mUsernameUnClickable;
    }

    public void setUsernameUnClickable(boolean usernameUnClickable) {
        mUsernameUnClickable = usernameUnClickable;
    }

    public float getFloorContentTextSize() {
        return mFloorContentTextSize;
    }

    public void setFloorContentTextSize(float floorContentTextSize) {
        mFloorContentTextSize = floorContentTextSize;
    }

    public float getFloorUsernameTextSize() {
        return mFloorUsernameTextSize;
    }

    public void setFloorUsernameTextSize(float floorUsernameTextSize) {
        mFloorUsernameTextSize = floorUsernameTextSize;
    }

    public boolean isCurrentUser() {
        return mIsCurrentUser;
    }

    public void setCurrentUser(boolean currentUser) {
        mIsCurrentUser = currentUser;
    }

    public int getBackgroundResId() {
        return mBackgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        mBackgroundResId = backgroundResId;
    }

    public int getBackgroundResIdUnRead() {
        return mBackgroundResIdUnRead;
    }

    public void setBackgroundResIdUnRead(int backgroundResIdUnRead) {
        mBackgroundResIdUnRead = backgroundResIdUnRead;
    }

    public boolean isEmojiEnable() {
        return mEmojiEnable;
    }

    public void setEmojiEnable(boolean emojiEnable) {
        mEmojiEnable = emojiEnable;
    }
}
