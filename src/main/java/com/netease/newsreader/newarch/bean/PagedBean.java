/*
 * Holds one page of list items plus the header data shown above them. hasMore looks only at the
 * items, while isEmpty also counts the header, so a page with a header and no items gives hasMore
 * false and isEmpty false.
 */
package com.netease.newsreader.newarch.bean;

import java.util.List;

/**
 * Data of a list header: the items its pager shows and the header's own data.
 */
public class PagedBean<T> {

    private List<IListBean> list;

    private T headerData;

    public PagedBean() {
    }

    public PagedBean(List<IListBean> list, T headerData) {
        this.list = list;
        this.headerData = headerData;
    }

    public List<IListBean> getList() {
        return list;
    }

    public T getHeaderData() {
        return headerData;
    }

    /**
     * Returns the same value as getHeaderData.
     */
    public T getEntrance() {
        return headerData;
    }

    /**
     * A page with items may be followed by more; an empty one ends the list.
     */
    public boolean hasMore() {
        return list != null && !list.isEmpty();
    }

    /**
     * Empty when there are neither items nor header data.
     */
    public boolean isEmpty() {
        return (list == null || list.isEmpty()) && headerData == null;
    }

    public boolean isInvalid() {
        return isEmpty();
    }
}
