/*
 * A comment-list item that carries one ad object of a caller-chosen type T, alongside the base
 * fields.
 */
package com.netease.nr.biz.comment.beans;

/**
 * 评论页的Ad
 */
public class NRCommentAdBean<T> extends NRBaseCommentBean {
    //ad信息
    private T ad;

    public T getAd() {
        return ad;
    }

    public void setAd(T ad) {
        this.ad = ad;
    }
}
