/*
 * One activity entry in a room: the image to show and the url it opens; only the url can be
 * changed after parsing.
 */
package com.netease.mint.platform.data.bean.liveroombean;

/**
 * 直播间的活动入口：图片与点开的链接
 */
public class ActivityBean {
    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
