/*
 * Describes the placeholder row that stands in for the folded floors of a stacked comment. The
 * constructor takes the ids and the visible counts, and the rest of the display state is set later
 * through setters.
 */
package com.netease.nr.biz.comment.beans;

import java.util.List;

/**
 * 评论页的展开项: stands for the floors folded away in the middle of a long floor, with how many
 * floors are shown before and after it.
 */
public class NRCommentSpreadBean extends NRBaseCommentBean {
    //组合跟帖id
    private List<String> commentIds;
    //折叠项之前显示的楼层数
    private int beforeCount;
    //折叠项之后显示的楼层数
    private int afterCount;
    //楼栋数字
    private int borderNum;
    //楼层首个
    private boolean isFloorFirst;
    //正在展开
    private boolean expanding;

    /**
     * commentIds is stored as passed and not copied, so later changes to that list show through
     * getCommentIds. beforeCount plus afterCount is the number of floors left visible around this
     * row; for example, 2 and 1 leave three floors showing.
     */
    public NRCommentSpreadBean(List<String> commentIds, int beforeCount, int afterCount) {
        this.commentIds = commentIds;
        this.beforeCount = beforeCount;
        this.afterCount = afterCount;
    }

    public List<String> getCommentIds() {
        return commentIds;
    }

    public int getBeforeCount() {
        return beforeCount;
    }

    public void setBeforeCount(int beforeCount) {
        this.beforeCount = beforeCount;
    }

    public int getAfterCount() {
        return afterCount;
    }

    public void setAfterCount(int afterCount) {
        this.afterCount = afterCount;
    }

    public int getBorderNum() {
        return borderNum;
    }

    public void setBorderNum(int borderNum) {
        this.borderNum = borderNum;
    }

    public boolean isFloorFirst() {
        return isFloorFirst;
    }

    public void setFloorFirst(boolean floorFirst) {
        isFloorFirst = floorFirst;
    }

    /**
     * expanding starts false and changes only through setExpanding, so whoever sets it at the
     * start of an expansion must also clear it.
     */
    public boolean isExpanding() {
        return expanding;
    }

    public void setExpanding(boolean expanding) {
        this.expanding = expanding;
    }
}
