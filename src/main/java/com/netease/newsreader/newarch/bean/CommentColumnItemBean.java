/*
 * Holds sub-comments keyed by int in a SparseArray, plus a total count that stays
 * INVALIDATE_TOTAL_NUM until it is set.
 */
package com.netease.newsreader.newarch.bean;

import android.util.SparseArray;

public class CommentColumnItemBean implements IListBean {
    public static final int INVALIDATE_TOTAL_NUM = -1;
    /**
     * Both sentinels are negative, so a count of zero or more can always be told apart from them.
     */
    public static final int PARSER_ERROR_TOTAL_NUM = -2;

    /**
     * Starts as an empty SparseArray, so getSubComments returns non-null unless null is set.
     */
    private SparseArray<CommentColumnSubItemBean> subComments = new SparseArray<>();

    private int totalNum = INVALIDATE_TOTAL_NUM;

    public SparseArray<CommentColumnSubItemBean> getSubComments() {
        return subComments;
    }

    public void setSubComments(SparseArray<CommentColumnSubItemBean> subComments) {
        this.subComments = subComments;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
