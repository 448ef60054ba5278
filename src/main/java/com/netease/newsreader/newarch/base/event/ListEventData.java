/*
 * Wraps a list as an event payload; the list reference is stored as given and is not copied.
 */
package com.netease.newsreader.newarch.base.event;

import java.util.List;

public class ListEventData<T> implements IEventData {

    private List<T> data;

    public ListEventData(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }
}
