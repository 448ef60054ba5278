package com.netease.newsreader.newarch.bean;

/**
 * Marks an item that a list adapter shows as one row.
 */
public interface IListBean {
}
