/*
 * Holds the read-only params of an image request from the page; each field is filled from the
 * message JSON by name and has no setter.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * Params of the page's loadImage message: the picture url, the size to load it at (or the screen
 * width when responsive), and whether to force the download.
 */
public class LoadimageBean implements IGsonBean, IPatchBean {

    private String imgUrl;
    /**
     * These are floats, so a fractional size sent by the page keeps its fraction; both stay 0 when
     * the message omits them.
     */
    private float width;
    private float height;
    private boolean responsive;
    /**
     * force and responsive read false when the message leaves them out.
     */
    private boolean force;

    public String getImgUrl() {
        return imgUrl;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean isResponsive() {
        return responsive;
    }

    public boolean isForce() {
        return force;
    }
}
