package com.netease.newsreader.newarch.bean;

/**
 * A list item that is woven into a news list at its own position.
 */
public interface IExtraBean extends IListBean {

    /**
     * 1-based position in the news list where this item goes; 0 or less places it nowhere.
     */
    int getLoc();
}
