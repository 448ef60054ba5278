/*
 * Holds one favorite entry as parsed by Gson from a JSON favorites list, plus two client-side
 * fields: the comment data used by the comment list, and a deleted flag that the list fragments
 * set when the user removes or selects the entry. copy() builds a new bean field by field, and the
 * comment bean ends up shared by reference rather than cloned.
 */
package com.netease.nr.biz.pc.favorit.newarch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.biz.tie.commentbean.CommentBean;

/**
 * 收藏 bean
 */
public class FavoriteBean implements IGsonBean, IPatchBean {
    private String title;
    private String passport;
    private String docId;
    private String skipId;
    private String skipType;
    private String favTime;
    /**
     * Read from and written to the JSON key "push"; stays false when the key is absent.
     */
    @SerializedName("push")
    private boolean specialPush = false;
    private String webUrl;

    @Expose(serialize = false, deserialize = false)
    private CommentBean commentBean;
    /**
     * Set by the delete confirmation and by selection in edit mode; FavoriteListFragment drops
     * every item with this flag set when it rebuilds its list.
     */
    @Expose(serialize = false, deserialize = false)
    private boolean deleted;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getSkipId() {
        return skipId;
    }

    public void setSkipId(String skipId) {
        this.skipId = skipId;
    }

    public String getSkipType() {
        return skipType;
    }

    public void setSkipType(String skipType) {
        this.skipType = skipType;
    }

    public String getFavTime() {
        return favTime;
    }

    public void setFavTime(String favTime) {
        this.favTime = favTime;
    }

    public boolean isSpecialPush() {
        return specialPush;
    }

    public void setSpecialPush(boolean specialPush) {
        this.specialPush = specialPush;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public CommentBean getCommentBean() {
        return commentBean;
    }

    public void setCommentBean(CommentBean commentBean) {
        this.commentBean = commentBean;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Returns a new bean with each field copied; commentBean is the same object in both beans, so
     * changes made to it show through both.
     */
    public FavoriteBean copy() {
        FavoriteBean bean = new FavoriteBean();

        bean.setDeleted(isDeleted());
        bean.setDocId(getDocId());
        bean.setSkipId(getSkipId());
        bean.setSkipType(getSkipType());
        bean.setWebUrl(getWebUrl());
        bean.setFavTime(getFavTime());
        bean.setCommentBean(getCommentBean());
        bean.setPassport(getPassport());
        bean.setSpecialPush(isSpecialPush());
        bean.setTitle(getTitle());

        return bean;
    }
}
