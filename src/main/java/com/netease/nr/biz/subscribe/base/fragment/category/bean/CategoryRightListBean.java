/*
 * A plain base class with one int, which stays 0 until setPageIndex is called.
 */
package com.netease.nr.biz.subscribe.base.fragment.category.bean;

/**
 * 分类页右侧列表的一项；pageIndex 记录它来自第几页，用于加载下一页
 */
public class CategoryRightListBean {

    private int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
