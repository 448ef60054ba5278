/*
 * Wraps a value of any type T as one comment list row, and inherits kind and item type handling
 * from NRBaseCommentBean.
 */
package com.netease.nr.biz.comment.beans;

/**
 * 评论页的其他item: any other row of a comment list (a title, a header, a recommendation), with
 * the value it shows.
 */
public class NRCommentOtherBean<T> extends NRBaseCommentBean {
    //item内容
    private T other;

    public T getOther() {
        return other;
    }

    public void setOther(T other) {
        this.other = other;
    }
}
