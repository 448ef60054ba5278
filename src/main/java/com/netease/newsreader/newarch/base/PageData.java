/*
 * Immutable pair of a page's item list and its header part, kept as the references the constructor
 * received.
 */
package com.netease.newsreader.newarch.base;

import java.util.List;

/**
 * One page of a list as it was loaded: its items, and the header part (H) that came with it.
 */
public class PageData<T, H> {

    private final List<T> items;
    private final H header;

    public PageData(List<T> items, H header) {
        // The list is stored as given, not copied, so later changes to it by the caller show
        // through getItems; either part may be null.
        this.items = items;
        this.header = header;
    }

    /**
     * The page's items.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * The header part of the page.
     */
    public H getHeader() {
        return header;
    }
}
