/*
 * Pairs a list of rows with a header array through PagedBean.
 */
package com.netease.newsreader.newarch.bean;

import java.util.List;

/**
 * Header data of a column: the pager items and the column's entries (portals, quotes, matches...).
 */
public class ColumnDataBean<T> extends PagedBean<T[]> {

    public ColumnDataBean() {
    }

    public ColumnDataBean(List<IListBean> list, T[] extraData) {
        super(list, extraData);
    }

    public List<IListBean> getData() {
        return getList();
    }

    /**
     * Empty when there are neither items nor entries.
     */
    @Override
    public boolean isEmpty() {
        T[] extraData = getHeaderData();
        // Example: an empty row list with a one-element entry array is not empty; a null list with
        // a null array is.
        return (getList() == null || getList().isEmpty()) && (extraData == null || extraData.length == 0);
    }
}
