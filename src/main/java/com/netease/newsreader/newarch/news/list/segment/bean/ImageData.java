/*
 * Holds one image's url and tips text as a patch bean; isGif reads the tips, not the url, and
 * matches "GIF" exactly, so null or lower-case tips give false.
 */
package com.netease.newsreader.newarch.news.list.segment.bean;

import android.text.TextUtils;

import com.netease.newsreader.newarch.bean.IPatchBean;

public class ImageData implements IPatchBean {
    private String url;
    private String tips;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public boolean isGif() {
        return TextUtils.equals(tips, "GIF");
    }
}
