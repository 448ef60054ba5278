/*
 * Holds one value of type EDS under a fixed key. setDataAndCallback stores the value first and
 * then calls the optional completion callback on the same thread.
 */
package com.netease.newsreader.newarch.news.list.base.data;

/**
 * 列表数据持有类：持有数据，提供获取、更新数据接口，数据更新后可回调通知。
 * @param <EDS> 数据源实体类
 */
public class ListDataHolder<EDS> {

    private String key;
    private EDS data;

    public ListDataHolder(String key) {
        this.key = key;
    }

    public void setDataAndCallback(EDS data, OnCompleteCallback onCompleteCallback) {
        setData(data);
        // A null callback only skips the notification.
        if (onCompleteCallback != null) {
            onCompleteCallback.onComplete();
        }
    }

    public final String getKey() {
        return key;
    }

    public final void setData(EDS data) {
        this.data = data;
    }

    public final EDS getData() {
        return data;
    }
}
