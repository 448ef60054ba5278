/*
 * Holds two BeanVideo items, left and right, as one list entry typed as IListBean and IPatchBean;
 * both start null and are set independently, so either side may be missing.
 */
package com.netease.newsreader.newarch.news.list.video;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.db.tableManager.BeanVideo;

public class VideoListItemBean implements IListBean, IPatchBean {
    private BeanVideo mVideoLeft;
    private BeanVideo mVideoRight;

    public BeanVideo getVideoLeft() {
        return mVideoLeft;
    }

    public void setVideoLeft(BeanVideo videoLeft) {
        mVideoLeft = videoLeft;
    }

    public BeanVideo getVideoRight() {
        return mVideoRight;
    }

    public void setVideoRight(BeanVideo videoRight) {
        mVideoRight = videoRight;
    }
}
